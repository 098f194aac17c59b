package stub;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

import org.apache.logging.log4j.LogManager;

/**
 * Stand-in for Forge's loading part: loads YAMPST on a client or a dedicated server, with the
 * working directory as the game directory. Usage: Launcher client|server
 */
public final class Launcher {
	public static void main(String[] args) throws Exception {
		boolean client = args[0].equals("client");
		load(client, new File(System.getProperty("user.dir")));
		if (client) {
			joinWorld(new EntityPlayer());
		}
		// Returning ends the JVM, which runs the mod's shutdown hook as closing the game does.
	}
	
	/** Builds the proxies and the mod, as Forge does, and runs pre-init, init and post-init. */
	public static void load(boolean client, File gameDir) throws Exception {
		if (client) {
			new Minecraft(gameDir);
		}
		Class<?> modClass = Class.forName("com.welrino.yampst.YAMPST");
		Object mod = modClass.newInstance();
		for (Field f : modClass.getFields()) {
			SidedProxy sided = f.getAnnotation(SidedProxy.class);
			if (sided != null) {
				f.set(null, Class.forName(client ? sided.clientSide() : sided.serverSide()).newInstance());
			} else if (f.isAnnotationPresent(Mod.Instance.class)) {
				f.set(null, mod);
			}
		}
		File configDir = new File(gameDir, "config");
		configDir.mkdirs();
		Object[] events = { new FMLPreInitializationEvent(LogManager.getLogger(modClass.getAnnotation(Mod.class).modid()), configDir), new FMLInitializationEvent(), new FMLPostInitializationEvent() };
		for (Object event : events) {
			for (Method m : modClass.getMethods()) {
				if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0] == event.getClass()) {
					m.invoke(mod, event);
				}
			}
		}
	}
	
	/** The client's player joins a world. */
	public static void joinWorld(EntityPlayer player) {
		Minecraft.func_71410_x().field_71439_g = player;
		MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(player));
	}
}
