/*
 * Entry point for the mod: Forge injects the instance and a client- or server-side proxy, and each
 * of the three lifecycle handlers forwards its event to that proxy.
 */
package com.welrino.yampst;

import com.welrino.yampst.common.CommonProxy;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import org.apache.logging.log4j.Logger;

/**
 * YAMPST's main mod file; spawns a proxy and runs the three phases of Forge mod execution.
 */

@Mod(modid = "yampst", name = "YAMPST", version = "1.3.5", acceptableRemoteVersions = "*")
public final class YAMPST {
	@Mod.Instance("yampst")
	public static YAMPST instance;
	public static Logger yaLogger;
	@SidedProxy(clientSide = "com.welrino.yampst.client.ClientProxy", serverSide = "com.welrino.yampst.common.CommonProxy")
	public static CommonProxy proxy;
	
	@Mod.EventHandler
	public static void init(FMLInitializationEvent e) {
		proxy.init(e);
	}
	
	@Mod.EventHandler
	public static void postInit(FMLPostInitializationEvent e) {
		proxy.postInit(e);
	}
	
	@Mod.EventHandler
	public static void preInit(FMLPreInitializationEvent e) {
		// The logger must be stored before delegating, since the proxy's preInit builds the
		// statistics manager, which logs through yaLogger while loading config.
		YAMPST.yaLogger = e.getModLog();
		proxy.preInit(e);
	}
}
