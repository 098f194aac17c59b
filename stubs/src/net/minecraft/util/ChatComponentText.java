/*
 * Unlike Minecraft's, holds one text with no sibling components.
 */
package net.minecraft.util;

/** Stand-in for Minecraft's plain text chat component. */
public class ChatComponentText implements IChatComponent {
	private final String text;
	private ChatStyle style = new ChatStyle();
	
	public ChatComponentText(String text) {
		this.text = text;
	}
	
	public IChatComponent func_150255_a(ChatStyle style) {
		this.style = style;
		return this;
	}
	
	public ChatStyle func_150256_b() {
		return style;
	}
	
	public String func_150260_c() {
		return text;
	}
}
