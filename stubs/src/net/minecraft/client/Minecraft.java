package net.minecraft.client;

import java.io.File;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for Minecraft's client: its game directory and its player. */
public class Minecraft {
	private static Minecraft theMinecraft;
	/** mcDataDir */
	public final File field_71412_D;
	/** thePlayer; null until the player joins a world */
	public EntityPlayer field_71439_g;
	
	public Minecraft(File mcDataDir) {
		field_71412_D = mcDataDir;
		theMinecraft = this;
	}
	
	/** getMinecraft */
	public static Minecraft func_71410_x() {
		return theMinecraft;
	}
}
