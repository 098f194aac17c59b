package com.welrino.yampst.common;

import com.welrino.yampst.YAMPST;

import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

import org.apache.logging.log4j.Level;

/**
 * (Common) Proxy; holds YAMPST's configuration and statistics manager.
 */

public class CommonProxy {
	
	File confFile;
	NBTTagCompound config = null;
	StatsManager statsManager;
	
	/** Gets the config NBTTagCompound if it's loaded; if not, will load it automatically. */
	public NBTTagCompound getConfig() throws IOException {
		// Element 2 is the caller of getConfig: element 0 is getStackTrace and element 1 is this
		// method.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[2];
		YAMPST.yaLogger.log(Level.INFO, "Configuration requested from " + ste.getClassName() + ":" + ste.getMethodName() + " in class file " + ste.getFileName() + ":" + ste.getLineNumber());
		// Loaded lazily and then cached, so callers that edit the returned compound change the
		// shared config until saveConfig writes it.
		if (config == null) {
			YAMPST.yaLogger.log(Level.INFO, "Configuration not loaded, trying to load from file...");
			// Needs setConfigFile to have run first (preInit does this); a null file here throws.
			if (getConfigFile().exists()) {
    			YAMPST.yaLogger.log(Level.INFO, "Configuration file exists, reading file");
    			FileInputStream fis = new FileInputStream(getConfigFile());
    			try {
    				setConfig(CompressedStreamTools.func_74796_a(fis));
    			} finally {
    				fis.close();
    			}
    		} else {
    			YAMPST.yaLogger.log(Level.INFO, "Configuration file not found, creating blank");
    			setConfig(new NBTTagCompound());
    		}
		}
		return config;
	}
	
	/** Sets the config NBTTagCompound. */
	public void setConfig(NBTTagCompound nbt) {
		YAMPST.yaLogger.log(Level.INFO, "Configuration file set to: " + nbt);
		config = nbt;
	}
	
	/** Gets the configuration file used by this mod. */
	File getConfigFile() {
		return confFile;
	}
	
	/** Sets the configuration file used by this mod. */
	void setConfigFile(File f) {
		confFile = f;
	}
	
	/** Sets the statistics manager initially used by this proxy. */
	void setStatsManager(StatsManager s) {
		statsManager = s;
	}
	
	/** Gets the statistics manager used by this proxy. */
	public StatsManager getStatsManager() {
		return statsManager;
	}
	
	/** Initialization event; doesn't do anything here but can be used by child classes. */
	public void init(FMLInitializationEvent e) {
		
	}
	
	/** Post-initialization event; doesn't do anything here but can be used by child classes. */
	public void postInit(FMLPostInitializationEvent e) {
		
	}
	
	/** Pre-initialization event; sets configuration file and allocates a StatsManager instance. */
	public void preInit(FMLPreInitializationEvent e) {
		// The config file must be set before StatsManager is built, since its constructor reads
		// and saves the config.
		setConfigFile(new File(e.getModConfigurationDirectory(), "YAMPST.nbt"));
		setStatsManager(new StatsManager());
	}
	
	/** Writes NBT data to configuration file. */
	public void saveConfig() throws IOException {
		// Goes through getConfig, so an unloaded config is read from disk (or created blank)
		// before being written back.
		NBTTagCompound config = getConfig();
		YAMPST.yaLogger.log(Level.INFO, "Saving configuration file (" + getConfigFile().getAbsolutePath() + "): " + config);
		FileOutputStream fos = new FileOutputStream(getConfigFile());
		CompressedStreamTools.func_74799_a(config, fos);
	}
}
