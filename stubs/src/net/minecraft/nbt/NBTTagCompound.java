package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's NBT compound tag: named tags, ints as Integer and longs as Long. */
public class NBTTagCompound {
	final Map<String, Object> tags = new LinkedHashMap<String, Object>();
	
	/** getInteger */
	public int func_74762_e(String key) {
		return tags.get(key) instanceof Number ? ((Number) tags.get(key)).intValue() : 0;
	}
	
	/** getLong */
	public long func_74763_f(String key) {
		return tags.get(key) instanceof Number ? ((Number) tags.get(key)).longValue() : 0;
	}
	
	/** getCompoundTag: a new empty one if absent */
	public NBTTagCompound func_74775_l(String key) {
		return tags.get(key) instanceof NBTTagCompound ? (NBTTagCompound) tags.get(key) : new NBTTagCompound();
	}
	
	/** getTagList: a new empty one if absent */
	public NBTTagList func_150295_c(String key, int type) {
		// Type ignored here; Minecraft returns an empty list for another element type.
		return tags.get(key) instanceof NBTTagList ? (NBTTagList) tags.get(key) : new NBTTagList();
	}
	
	/** hasNoTags */
	public boolean func_82582_d() {
		return tags.isEmpty();
	}
	
	/** hasKey */
	public boolean func_74764_b(String key) {
		return tags.containsKey(key);
	}
	
	/** setTag */
	public void func_74782_a(String key, Object tag) {
		tags.put(key, tag);
	}
	
	/** setInteger */
	public void func_74768_a(String key, int value) {
		tags.put(key, value);
	}
	
	/** setLong */
	public void func_74772_a(String key, long value) {
		tags.put(key, value);
	}
	
	public String toString() {
		return tags.toString();
	}
}
