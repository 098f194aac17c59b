package cpw.mods.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Forge's Mod annotation: marks a mod's main class. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
	String modid();
	/**
	 * Required here; Forge gives defaults.
	 */
	String name();
	String version();
	String acceptableRemoteVersions();
	
	/** Marks the field that gets the mod's instance. */
	@Retention(RetentionPolicy.RUNTIME)
	@interface Instance {
		String value();
	}
	
	/** Marks the methods that get the loading events. */
	@Retention(RetentionPolicy.RUNTIME)
	@interface EventHandler {
	}
}
