package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT string tag. */
public class NBTTagString {
	final String data;
	
	public NBTTagString(String data) {
		this.data = data;
	}
	
	public String toString() {
		return "\"" + data + "\"";
	}
}
