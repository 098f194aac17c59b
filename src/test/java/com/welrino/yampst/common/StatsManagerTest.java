/*
 * Loads the mod through Launcher in fresh temporary game directories, then checks the config file,
 * the chat and the posts recorded by a local HTTP server started once per class. Each load resets
 * the static proxy, so YAMPST.proxy is the latest load's; the posts file only grows across tests.
 */
package com.welrino.yampst.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.welrino.yampst.YAMPST;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.IChatComponent;
import net.yampst.tracker.Tracker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.ApiServer;
import stub.Launcher;

/**
 * Loads YAMPST as the launcher does, in temporary game directories, against the YAMPST API stand-in.
 */
public class StatsManagerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Relative to the working directory, so tests run from the project root.
	 */
	static File alerts = new File("stubs/alerts.txt"), posts;
	static HttpServer api;
	
	@BeforeClass
	public static void startApi() throws Exception {
		posts = tmp.newFile();
		// Port 0 picks a free port, read back for the yampst.api property.
		api = ApiServer.start(0, Tracker.getAPIKey(), alerts, posts);
		System.setProperty("yampst.api", "http://localhost:" + api.getAddress().getPort());
	}
	
	@AfterClass
	public static void stopApi() {
		api.stop(0);
	}
	
	/** Loads the mod on a client and lets the player join a world; returns what the chat showed. */
	static List<IChatComponent> startClient(File dir) throws Exception {
		Launcher.load(true, dir);
		return join();
	}
	
	/**
	 * Each call sets a new player whose chat method collects lines, so the list holds only this
	 * join's chat.
	 */
	static List<IChatComponent> join() {
		final List<IChatComponent> chat = new ArrayList<IChatComponent>();
		Launcher.joinWorld(new EntityPlayer() {
			public void func_145747_a(IChatComponent message) {
				chat.add(message);
			}
		});
		return chat;
	}
	
	static NBTTagCompound readConfig(File dir) throws Exception {
		return CompressedStreamTools.func_74796_a(new FileInputStream(new File(dir, "config/YAMPST.nbt")));
	}
	
	static void writeConfig(File dir, NBTTagCompound config) throws Exception {
		// Needed when a test seeds the config before any load.
		new File(dir, "config").mkdirs();
		CompressedStreamTools.func_74799_a(config, new FileOutputStream(new File(dir, "config/YAMPST.nbt")));
	}
	
	static List<String> posts() throws Exception {
		return Files.readAllLines(posts.toPath());
	}
	
	/**
	 * Fields were posted as strings, so values come back as strings such as "1".
	 */
	static Map<?, ?> lastPost() throws Exception {
		List<String> lines = posts();
		return new Gson().fromJson(lines.get(lines.size() - 1), Map.class);
	}
	
	@Test
	public void serverRecordsEachPackVersionOnceAndKeepsSettings() throws Exception {
		File dir = tmp.newFolder();
		Launcher.load(false, dir);
		StatsManager sm = YAMPST.proxy.getStatsManager();
		assertEquals("server", sm.side);
		assertTrue(sm.install);
		NBTTagCompound config = readConfig(dir);
		assertTrue(config.func_74764_b("privacySetting") && config.func_74764_b("alertsSetting"));
		
		// Reloading must clear install and keep one version entry, here 1.7.10-1.0.0.
		Launcher.load(false, dir);
		assertFalse(YAMPST.proxy.getStatsManager().install);
		config = readConfig(dir);
		// Type 8 asks for string tags.
		NBTTagList versions = config.func_74775_l("server").func_74775_l("packList").func_74775_l(Tracker.getTrackerID()).func_150295_c("versions", 8);
		assertEquals(1, versions.func_74745_c());
		assertEquals("1.7.10-" + Tracker.getModPackVersion(), versions.func_150307_f(0));
		
		config.func_74768_a("privacySetting", 2);
		writeConfig(dir, config);
		Launcher.load(false, dir);
		assertEquals(2, YAMPST.proxy.getStatsManager().privacySetting);
	}
	
	@Test
	public void privacyNoticeShowsOnceOnFirstJoinOfAnInstall() throws Exception {
		File dir = tmp.newFolder();
		List<IChatComponent> chat = startClient(dir);
		// Entries 0 and 2 are single-space spacers around the privacy notice.
		assertEquals(" ", chat.get(0).func_150260_c());
		assertTrue(chat.get(1).func_150260_c().contains("privacy policy"));
		assertEquals("https://yampst.net/privacy", chat.get(1).func_150256_b().func_150235_h().func_150668_b());
		assertEquals(" ", chat.get(2).func_150260_c());
		// Rejoining without a new load must add nothing.
		assertTrue(join().isEmpty());
		
		for (IChatComponent line : startClient(dir)) {
			assertFalse(line.func_150260_c().contains("privacy policy"));
		}
	}
	
	@Test
	public void alertsFollowTheSettingBits() throws Exception {
		File dir = tmp.newFolder();
		NBTTagCompound config = new NBTTagCompound();
		config.func_74772_a("alertsSetting", 6);
		writeConfig(dir, config);
		List<String> lines = Files.readAllLines(alerts.toPath());
		List<IChatComponent> chat = startClient(dir);
		assertEquals(5, chat.size());
		// Alerts file lines are parameter, value and text joined by tabs, so only their end shows
		// in chat.
		assertTrue(lines.get(0).endsWith(chat.get(3).func_150260_c()));
		assertTrue(lines.get(3).endsWith(chat.get(4).func_150260_c()));
		
		dir = tmp.newFolder();
		config.func_74772_a("alertsSetting", 15);
		writeConfig(dir, config);
		// With all four low bits set, only the notice lines are expected.
		assertEquals(3, startClient(dir).size());
	}
	
	@Test
	public void statisticsAndCrashReportsArePostedByPrivacySetting() throws Exception {
		File dir = tmp.newFolder();
		startClient(dir);
		StatsManager sm = YAMPST.proxy.getStatsManager();
		// Written first so the shutdown post has a crash report to carry.
		File crash = new File(dir, "crash-reports/crash-client.txt");
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), "java.lang.NullPointerException\n\tat Test".getBytes("UTF-8"));
		
		// Running the thread body directly posts as at shutdown without ending the JVM.
		sm.new ShutdownThread(sm).run();
		Map<?, ?> post = lastPost();
		assertEquals("java.lang.NullPointerException\n\tat Test", post.get("crash"));
		assertEquals("1", post.get("launch"));
		assertEquals("1", post.get("install"));
		assertEquals("client", post.get("platform"));
		
		sm.new TimerTaskHourly(sm).run();
		post = lastPost();
		assertEquals("0", post.get("launch"));
		assertEquals("0", post.get("install"));
		
		// At level 1 the crash text is expected to become a fixed notice.
		sm.setPrivacyLevel(1);
		sm.new ShutdownThread(sm).run();
		assertTrue(((String) lastPost().get("crash")).startsWith("A client crashed, but the privacy setting"));
		
		// Level 2 must post nothing, so the line count is compared.
		int count = posts().size();
		sm.setPrivacyLevel(2);
		sm.new ShutdownThread(sm).run();
		assertEquals(count, posts().size());
	}
	
	@Test
	public void rejectedPostIsPrintedNotThrown() throws Exception {
		startClient(tmp.newFolder());
		int port = api.getAddress().getPort();
		// Reusing the port keeps yampst.api pointing at the new server, which answers the
		// tracker's key with 403.
		api.stop(0);
		api = ApiServer.start(port, "another-key", alerts, posts);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			YAMPST.proxy.getStatsManager().post();
		} finally {
			// Restored in finally so later tests get normal output and a server accepting the
			// tracker's key.
			System.setOut(out);
			api.stop(0);
			api = ApiServer.start(port, Tracker.getAPIKey(), alerts, posts);
		}
		assertTrue(printed.toString().contains("Response code : 403"));
	}
}
