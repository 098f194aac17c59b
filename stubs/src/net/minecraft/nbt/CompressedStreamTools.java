/*
 * Encodes the same gzip, named-root layout as Minecraft, but knows only the five tag ids above;
 * any other id read throws IOException.
 */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for Minecraft's NBT file tools: gzip of one named compound; tag ids 3 int, 4 long,
 * 8 string, 9 list, 10 compound. Both methods close the stream they are handed.
 */
public class CompressedStreamTools {
	/** readCompressed */
	public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(new GZIPInputStream(in));
		try {
			if (data.readByte() != 10) {
				throw new IOException("Root tag must be a named compound tag");
			}
			data.readUTF();
			return (NBTTagCompound) read(data, 10);
		} finally {
			data.close();
		}
	}
	
	/** writeCompressed */
	public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
		try {
			data.writeByte(10);
			data.writeUTF("");
			write(data, tag);
		} finally {
			data.close();
		}
	}
	
	private static Object read(DataInput in, int id) throws IOException {
		switch (id) {
			case 3:
				return in.readInt();
			case 4:
				return in.readLong();
			case 8:
				return new NBTTagString(in.readUTF());
			case 9:
				NBTTagList list = new NBTTagList();
				byte type = in.readByte();
				for (int n = in.readInt(); n > 0; n--) {
					list.func_74742_a(read(in, type));
				}
				return list;
			case 10:
				NBTTagCompound compound = new NBTTagCompound();
				for (byte t = in.readByte(); t != 0; t = in.readByte()) {
					compound.func_74782_a(in.readUTF(), read(in, t));
				}
				return compound;
			default:
				throw new IOException("Unknown tag id " + id);
		}
	}
	
	private static int id(Object tag) {
		// Any other object counts as a compound and is written as one.
		return tag instanceof Integer ? 3 : tag instanceof Long ? 4 : tag instanceof NBTTagString ? 8 : tag instanceof NBTTagList ? 9 : 10;
	}
	
	private static void write(DataOutput out, Object tag) throws IOException {
		if (tag instanceof Integer) {
			out.writeInt((Integer) tag);
		} else if (tag instanceof Long) {
			out.writeLong((Long) tag);
		} else if (tag instanceof NBTTagString) {
			out.writeUTF(((NBTTagString) tag).data);
		} else if (tag instanceof NBTTagList) {
			NBTTagList list = (NBTTagList) tag;
			out.writeByte(list.tags.isEmpty() ? 0 : id(list.tags.get(0)));
			out.writeInt(list.tags.size());
			for (Object element : list.tags) {
				write(out, element);
			}
		} else {
			for (Map.Entry<String, Object> entry : ((NBTTagCompound) tag).tags.entrySet()) {
				out.writeByte(id(entry.getValue()));
				out.writeUTF(entry.getKey());
				write(out, entry.getValue());
			}
			out.writeByte(0);
		}
	}
}
