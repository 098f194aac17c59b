package net.yampst.tracker;

/**
 * Identity of the one mod pack that this build reports for. The pack's creator fills in these
 * values; those here are an example pack's.
 */
public final class Tracker {
	
	/** Gets the pack's tracker ID on the YAMPST API. */
	public static String getTrackerID() {
		// The test expects recorded pack versions in the config under this ID.
		return "example-pack";
	}
	
	/** Gets the Minecraft version that the pack runs on. */
	public static String getMinecraftVersion() {
		return "1.7.10";
	}
	
	/** Gets the pack's version. */
	public static String getModPackVersion() {
		return "1.0.0";
	}
	
	/** Gets the pack's name, as shown to players. */
	public static String getPackName() {
		return "Example Pack";
	}
	
	/** Gets the pack's key for the YAMPST API. */
	public static String getAPIKey() {
		// The test API server answers 403 to posts whose X-Api-Key is not this value.
		return "example-api-key";
	}
}
