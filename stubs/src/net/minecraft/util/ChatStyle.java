package net.minecraft.util;

import net.minecraft.event.ClickEvent;

/** Stand-in for Minecraft's chat style: here only what a click does. */
public class ChatStyle {
	private ClickEvent clickEvent;
	
	/** setChatClickEvent */
	public ChatStyle func_150241_a(ClickEvent event) {
		clickEvent = event;
		return this;
	}
	
	/** getChatClickEvent */
	public ClickEvent func_150235_h() {
		return clickEvent;
	}
}
