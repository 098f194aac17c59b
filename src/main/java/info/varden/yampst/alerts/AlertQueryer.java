package info.varden.yampst.alerts;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

/**
 * Fetches alerts from the YAMPST API.
 */
public final class AlertQueryer {
	
	/** GETs the address, whose answer is a JSON array of alert texts, and returns one chat line per text. */
	public static IChatComponent[] getFromJsonApi(String url) throws IOException {
		Reader in = new InputStreamReader(new URL(url).openStream(), "UTF-8");
		String[] texts;
		try {
			texts = new Gson().fromJson(in, String[].class);
		} catch (JsonParseException e) {
			// Wrapped so callers handle bad JSON and network failure through one IOException.
			throw new IOException("Alerts answer is not a JSON array of texts", e);
		} finally {
			in.close();
		}
		// Gson gives null for an empty or JSON null answer; that yields no alerts instead of a
		// failure.
		IChatComponent[] alerts = new IChatComponent[texts == null ? 0 : texts.length];
		for (int i = 0; i < alerts.length; i++) {
			alerts[i] = new ChatComponentText(texts[i]);
		}
		return alerts;
	}
}
