package net.minecraft.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.IChatComponent;

/** Stand-in for Minecraft's player, whose chat is printed on standard output. */
public class EntityPlayer extends Entity {
	/** addChatMessage: prints the line as the chat shows it, and the address a click opens. */
	public void func_145747_a(IChatComponent message) {
		ClickEvent click = message.func_150256_b().func_150235_h();
		System.out.println("[CHAT] " + message.func_150260_c().replaceAll("\u00a7.", "") + (click == null ? "" : " <" + click.func_150668_b() + ">"));
	}
}
