/*
 * Collects mod pack usage statistics and crash reports and sends them as a form-encoded POST to a
 * collection endpoint. The constructor, run from the proxy's preInit, reads the privacy and alert
 * settings and the per-side list of seen pack versions from the proxy's NBT config, records the
 * current version, saves the config and may fetch alerts. On a server it then schedules an hourly
 * post, and on every side it registers a shutdown hook that posts a final report. Both paths go
 * through the synchronized post(), which advances the uptime window and launch flags.
 */
package com.welrino.yampst.common;

import com.welrino.yampst.YAMPST;
import com.welrino.yampst.client.ClientProxy;

import info.varden.yampst.WorldJoinMessageHook;
import info.varden.yampst.alerts.AlertQueryer;
import info.varden.yampst.alerts.AlertType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import net.minecraft.client.Minecraft;
import net.minecraft.event.ClickEvent;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ChatStyle;
import net.minecraft.util.IChatComponent;
import net.yampst.tracker.Tracker;

import org.apache.logging.log4j.Level;

public final class StatsManager {
	/**
	 * One hour, used as both the initial delay and the period of the server's posting timer.
	 */
	static final long hourInMilliseconds = 3600000;
	/**
	 * The base URL can be overridden by the yampst.api system property; both endpoints are built
	 * from it once, when the class loads.
	 */
	static final String API = System.getProperty("yampst.api", "https://api.yampst.net"), COLLECTION_URL = API + "/collection/v1.php", ALERTS_URL = API + "/alerts/v1.php";
	
	/**
	 * A Thread that runs when YAMPST detects a shutdown.  The main purpose of this is checking whether or not the Minecraft installation has crashed.
	 */
	class ShutdownThread extends Thread {
		StatsManager s;
		ShutdownThread(StatsManager s) {
			this.s = s;
		}
		/**
		 * Treats a recently modified crash report as proof of a crash and stores its text in
		 * crash, otherwise clears crash, then makes a final post. If several reports qualify, the
		 * last one listed wins.
		 */
		public void run() {
			long now = System.currentTimeMillis();
			YAMPST.yaLogger.log(Level.INFO, "Shutdown detected, commencing statistics dump");
			boolean crashed = false;
			String log = null;
			try {
				File crashReports;
				// Clients resolve the crash-reports folder against a directory taken from the
				// Minecraft instance; servers use the working directory.
				if (s.side.equals("client")) {
					crashReports = new File(Minecraft.func_71410_x().field_71412_D, "crash-reports");
				} else {
					crashReports = new File(".", "crash-reports");
				}
				if (crashReports.exists()) {
					for (File f : crashReports.listFiles()) {
						// a crash report written in the last 10 seconds belongs to this shutdown
						if (f.lastModified() >= now - 10000) {
							crashed = true;
							// The \A delimiter makes next() return the whole file as one token; an
							// empty file yields no token and gets the fallback text.
							Scanner scanner = new Scanner(f).useDelimiter("\\A");
							log = scanner.hasNext() ? scanner.next() : "Unable to read crash report from file system!";
							scanner.close();
						}
					}
				}
			} catch (Exception e) {
				// A failure while scanning is only printed; the post below still runs with
				// whatever was found before it.
				e.printStackTrace();
			}
			if (crashed) {
				s.crash = log;
			} else {
				s.crash = null;
			}
			try {
				s.post();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A generic TimerTask that runs and posts hourly.
	 */
	class TimerTaskHourly extends TimerTask {
		StatsManager s;
		TimerTaskHourly(StatsManager s) {
			this.s = s;
		}
		/**
		 * Errors are logged and swallowed, since an exception escaping a TimerTask would stop the
		 * Timer and end all later hourly posts.
		 */
		public void run() {
			try {
				s.post();
			} catch (Exception e) {
				YAMPST.yaLogger.log(Level.INFO, "YAMPST has encountered a critical error, and was unable to post the statistics to " + COLLECTION_URL + ".  Please send this report to your modpack developer");
				e.printStackTrace();
			}
		}
	}
	/**
	 * install stays true only until the second post after a new version is recorded; firstLaunch
	 * marks the first post since startup.
	 */
	boolean install, firstLaunch;
	String crash, side;
	/**
	 * privacySetting of 0 or less sends full crash text, any higher value sends a placeholder, and
	 * 2 cancels posting entirely. alertsSetting is a bit mask in which a set bit opts out of one
	 * alert category.
	 */
	int privacySetting = 0;
	long startTime, alertsSetting = 0;
	/**
	 * Seconds since the previous post, or since construction for the first one.
	 */
	Long uptime;
	Timer timer;
	
	StatsManager() {
		YAMPST.yaLogger.log(Level.INFO, "Initializing statistics tracker");
		install = true;
		// The side comes from the injected proxy's type and also names the config sub-tag that
		// holds this side's pack list.
		side = YAMPST.proxy instanceof ClientProxy ? "client" : "server";
		try {
			// Missing keys read as zero, so a blank config means full reporting and every alert
			// category requested.
			privacySetting = YAMPST.proxy.getConfig().func_74762_e("privacySetting");
			YAMPST.yaLogger.log(Level.INFO, "Privacy setting on load: " + privacySetting);
			alertsSetting = YAMPST.proxy.getConfig().func_74763_f("alertsSetting");
			YAMPST.yaLogger.log(Level.INFO, "Alerts setting on load: " + alertsSetting);
			// Config layout: side compound, then packList, then one compound per tracker ID
			// holding a string list named versions.
			NBTTagCompound packList = YAMPST.proxy.getConfig().func_74775_l(side).func_74775_l("packList");
			YAMPST.yaLogger.log(Level.INFO, "Pack list has tags: " + !packList.func_82582_d());
			if (packList.func_74764_b(Tracker.getTrackerID())) {
				NBTTagList versionList = packList.func_74775_l(Tracker.getTrackerID()).func_150295_c("versions", 8);
				YAMPST.yaLogger.log(Level.INFO, "Found tag for this modpack in configuration file with " + versionList.func_74745_c() + " entries");
				for (int i = 0; i < versionList.func_74745_c(); i++) {
					// An exact match on the Minecraft-plus-pack string, for example 1.7.10-2.0,
					// means this version was seen before, so it is not an install.
					if (versionList.func_150307_f(i).equals(Tracker.getMinecraftVersion() + "-" + Tracker.getModPackVersion())) {
						YAMPST.yaLogger.log(Level.INFO, "Found version " + Tracker.getModPackVersion() + " in configuration file, this is not an installation");
						install = false;
					}
				}
			}
			YAMPST.yaLogger.log(Level.INFO, "Is new installation: " + install);
			WorldJoinMessageHook wjmh = null;
			// For a new version the string is appended and the tag chain rebuilt; this side's
			// compound is then replaced by a fresh one holding only packList, so any other keys
			// under it are dropped.
			if (install) {
				NBTTagCompound trackerTag = packList.func_74775_l(Tracker.getTrackerID());
				NBTTagList versionsTag = trackerTag.func_150295_c("versions", 8);
				versionsTag.func_74742_a(new NBTTagString(Tracker.getMinecraftVersion() + "-" + Tracker.getModPackVersion()));
				trackerTag.func_74782_a("versions", versionsTag);
				packList.func_74782_a(Tracker.getTrackerID(), trackerTag);
				YAMPST.proxy.getConfig().func_74782_a(side, new NBTTagCompound() {
					{
						func_74782_a("packList", packList);
					}
				});
				String strPrivacy = "\u00a7e" + Tracker.getPackName() + "\u00a7r uses YAMPST to collect statistics and crashes from the mod pack to help improve your experience in the future. If you're curious as to how YAMPST operates, or wish to opt out, do not hesitate to check out our privacy policy by clicking here or visiting \u00a7n\u00a7bhttps://yampst.net/privacy";
				if (side.equals("client")) {
					YAMPST.yaLogger.log(Level.INFO, "Queueing privacy message for display to the player on world join");
					wjmh = new WorldJoinMessageHook(" ");
					wjmh.add(new ChatComponentText(strPrivacy).func_150255_a(new ChatStyle().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://yampst.net/privacy"))));
					wjmh.add(" ");
					wjmh.register();
				} else {
					// Servers log the notice with the section-sign formatting codes stripped.
					YAMPST.yaLogger.info(strPrivacy.replaceAll("\\xA7[A-Za-z0-9]", ""));
				}
			}
			// Writing the settings back gives a blank config explicit keys, and the file is saved
			// before the alert request is made.
			YAMPST.proxy.getConfig().func_74768_a("privacySetting", privacySetting);
			YAMPST.proxy.getConfig().func_74772_a("alertsSetting", alertsSetting);
			YAMPST.proxy.saveConfig();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final ArrayList<AlertType> alertPermissions = new ArrayList<AlertType>() {
				{
					// Each category is requested only when its bit is clear: 1 any, 2 time, 4
					// Minecraft version, 8 pack version. For example, alertsSetting 5 requests
					// only time and pack-version alerts.
					add(new AlertType((alertsSetting & 1) == 0, "any", "true", "criteria-independent alerts"));
					add(new AlertType((alertsSetting & 2) == 0, "time", sdf.format(new Date()), "time-based alerts"));
					add(new AlertType((alertsSetting & 4) == 0, "mcver", Tracker.getMinecraftVersion(), "Minecraft version-based alerts"));
					add(new AlertType((alertsSetting & 8) == 0, "packver", Tracker.getModPackVersion(), "Mod pack version-based alerts"));
				}
			};
			boolean requestAlerts = false;
			// For example: ALERTS_URL + "?trackid=ID&any=true&mcver=1.7.10" when only bits 2 and 8 are
			// set.
			String requri = StatsManager.ALERTS_URL + "?trackid=" + Tracker.getTrackerID();
			for (int i = 0; i < alertPermissions.size(); i++) {
				if (alertPermissions.get(i).request) {
					requestAlerts = true;
					requri += "&" + alertPermissions.get(i).queryParameter + "=" + URLEncoder.encode(alertPermissions.get(i).queryValue, "UTF-8");
					YAMPST.yaLogger.log(Level.INFO, "Will request " + alertPermissions.get(i).description);
				} else {
					YAMPST.yaLogger.log(Level.INFO, "Will NOT request " + alertPermissions.get(i).description);
				}
			}
			// Alerts go to the world-join hook on a client, reusing the privacy-notice hook if one
			// was made, or to the log on a server.
			if (requestAlerts) {
				IChatComponent[] alerts = AlertQueryer.getFromJsonApi(requri);
				if (alerts.length > 0) {
					if (side.equals("client")) {
						if (wjmh == null) {
							YAMPST.yaLogger.log(Level.INFO, "Queueing alerts on new message hook");
							wjmh = new WorldJoinMessageHook(alerts);
							wjmh.register();
						} else {
							YAMPST.yaLogger.log(Level.INFO, "Queueing alerts on existing message hook");
							wjmh.add(alerts);
						}
					} else {
						for (IChatComponent msg : alerts) {
							YAMPST.yaLogger.log(Level.INFO, "[Alert] " + msg.func_150260_c());
						}
					}
				}
			} else {
				YAMPST.yaLogger.log(Level.INFO, "No alerts will be requested.");
			}
		} catch (IOException e) {
			// An IO failure skips the remaining config and alert steps, but the timer and shutdown
			// hook below are still set up.
			e.printStackTrace();
		}
		// This only logs; the settings themselves are enforced in post.
		switch (privacySetting) {
			case 1:
				YAMPST.yaLogger.log(Level.INFO, "Crash reports will not be posted due to privacy setting 1 in configuration! The mod pack creator will know that a crash has occurred, but will not know any further details about the crash except the mod pack version, Minecraft version and that the crash happened on a " + side + ".");
				break;
			case 2:
				YAMPST.yaLogger.log(Level.INFO, "No statistics will posted due to privacy setting 2 in configuration!");
				break;
		}
		// startTime opens the first uptime window.
		startTime = System.currentTimeMillis();
		firstLaunch = true;
		if (YAMPST.proxy instanceof ClientProxy) {
			YAMPST.yaLogger.log(Level.INFO, "Client installation detected");
		} else {
			YAMPST.yaLogger.log(Level.INFO, "Server installation detected");
			// Only servers post hourly, on a daemon timer that won't keep the JVM alive; clients
			// report only from the shutdown hook.
			timer = new Timer(true);
			timer.scheduleAtFixedRate(new TimerTaskHourly(this), StatsManager.hourInMilliseconds, StatsManager.hourInMilliseconds);
			YAMPST.yaLogger.log(Level.INFO, "Timer has begun");
		}
		YAMPST.yaLogger.log(Level.INFO, "Adding shutdown hook");
		Runtime.getRuntime().addShutdownHook(new ShutdownThread(this));
	}
	
	/**
	 * Affects later posts only; the value is not written to the config here.
	 */
	public void setPrivacyLevel(int sp) {
		privacySetting = sp;
	}
	
	/**
	 * The alert query was built once in the constructor, so a new value here doesn't change it.
	 */
	public void setAlertsSetting(long sa) {
		alertsSetting = sa;
	}
	
	/**
	 * Synchronized because the hourly timer thread and the shutdown thread can both call it.
	 * startTime moves forward each time, so every post reports only its own window: 3,600,500 ms
	 * after the last post gives uptime 3600 by integer division.
	 */
	synchronized void post() throws Exception {
		if (privacySetting == 2) {
			YAMPST.yaLogger.log(Level.INFO, "Statistics dump aborted due to privacy setting.");
			return;
		}
		long now = System.currentTimeMillis();
		uptime = (now - startTime) / 1000;
		startTime = now;
		String launch;
		// Only the first post counts as a launch; later ones also clear install, so an
		// installation is reported at most once.
		if (firstLaunch) {
			firstLaunch = false;
			launch = "1";
		} else {
			launch = "0";
			install = false;
		}
		YAMPST.yaLogger.log(Level.INFO, "Dumping stats!");
		post(launch);
	}
	
	/**
	 * Fields keep insertion order; crash text is added only when a crash was recorded, then
	 * everything is URL-encoded as UTF-8 and the server's reply is printed.
	 */
	void post(String launch) throws NullPointerException, IOException {
		URL url = new URL(COLLECTION_URL);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		Map<String,Object> params = new LinkedHashMap<String,Object>();
		params.put("mcversion", Tracker.getMinecraftVersion());
		params.put("version", Tracker.getModPackVersion());
		params.put("trackid", Tracker.getTrackerID());
		params.put("platform", side);
		params.put("install", install ? "1" : "0");
		params.put("launch", launch);
		params.put("uptime", uptime);
		params.put("yampstver", "1.3.5");
		connection.setRequestMethod("POST");
		// The key from Tracker goes in a request header, not in the form body.
		connection.setRequestProperty("X-Api-Key", Tracker.getAPIKey());
		connection.setDoOutput(true);
		try {
			if (crash != null) {
				System.out.println("[YAMPST] Crash detected!");
				// Setting 0 or below uploads the full report; any higher value sends only a
				// generic notice naming the side.
				if (privacySetting <= 0) {
					params.put("crash", crash);
				} else {
					System.out.println("[YAMPST] The original crash report will not be uploaded; a placeholder text will be sent instead to notify the mod pack creator that a crash has occurred.");
					params.put("crash", "A " + side + " crashed, but the privacy setting in YAMPST's configuration file for this " + side + " prevented the crash log from being uploaded.");
				}
			}
		} catch (NullPointerException e) {
			params.remove("crash");
			e.printStackTrace();
		}
		StringBuilder postData = new StringBuilder();
		System.out.println("[YAMPST] Data posted to YAMPST server follows:");
		System.out.println(params);
		for (Map.Entry<String,Object> param : params.entrySet()) {
			// Pairs are joined with & and each key and value is encoded, so uptime 3600 becomes
			// uptime=3600; a null uptime is sent as the text null.
			if (postData.length() != 0) postData.append('&');
			postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
			postData.append('=');
			postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		byte[] postDataBytes = postData.toString().getBytes("UTF-8");
		OutputStream os = connection.getOutputStream();
		os.write(postDataBytes);
		os.close();
		System.out.println("[YAMPST] Sending POST to YAMPST server");
		// getResponseCode sends the request and caches the status, so the second call below
		// doesn't resend it.
		System.out.println("[YAMPST] Response code : " + connection.getResponseCode());
		Reader in;
		// On a non-200 code, the error stream is read so the server's message is still printed;
		// an answer with no body has none, and prints as empty.
		if (connection.getResponseCode() == 200) {
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		} else if (connection.getErrorStream() != null) {
			in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
		} else {
			in = new StringReader("");
		}
		String response = "";
		int c;
		// Reads one char at a time until -1; Character.toChars turns each value back into a
		// one-char string.
		while ((c = in.read()) >= 0) {
			response += new String(Character.toChars(c));
		}
		in.close();
		System.out.println("[YAMPST] " + response);
	}
}
