package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's NBT list tag; its elements are tags of one kind. */
public class NBTTagList {
	final List<Object> tags = new ArrayList<Object>();
	
	/** tagCount */
	public int func_74745_c() {
		return tags.size();
	}
	
	/** getStringTagAt: "" where there is no string tag */
	public String func_150307_f(int i) {
		// Non-string tags give "" here; Minecraft gives their toString().
		return i < tags.size() && tags.get(i) instanceof NBTTagString ? ((NBTTagString) tags.get(i)).data : "";
	}
	
	/** appendTag */
	public void func_74742_a(Object tag) {
		tags.add(tag);
	}
	
	public String toString() {
		return tags.toString();
	}
}
