package info.varden.yampst;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * Queues chat messages and shows them once, in the order queued, when the client's player joins a
 * world.
 */
public final class WorldJoinMessageHook {
	List<IChatComponent> messages = new ArrayList<IChatComponent>();
	
	public WorldJoinMessageHook(String... msgs) {
		add(msgs);
	}
	
	public WorldJoinMessageHook(IChatComponent... msgs) {
		add(msgs);
	}
	
	/** Queues messages as plain text. */
	public void add(String... msgs) {
		for (String msg : msgs) {
			messages.add(new ChatComponentText(msg));
		}
	}
	
	/** Queues messages. */
	public void add(IChatComponent... msgs) {
		// Keeps the given components themselves, so their style, such as click events, is kept.
		messages.addAll(Arrays.asList(msgs));
	}
	
	/** Subscribes this hook on the Forge event bus. */
	public void register() {
		MinecraftForge.EVENT_BUS.register(this);
	}
	
	/** Sends the queued messages to the player who joined, then unsubscribes. */
	@SubscribeEvent
	public void onEntityJoinWorld(EntityJoinWorldEvent e) {
		// Every entity joining a world fires this event, mobs included; only the client's own
		// player gets the messages.
		if (e.entity == Minecraft.func_71410_x().field_71439_g) {
			for (IChatComponent msg : messages) {
				Minecraft.func_71410_x().field_71439_g.func_145747_a(msg);
			}
			// Unregistering makes the messages show on the first join only; later joins show
			// nothing.
			MinecraftForge.EVENT_BUS.unregister(this);
		}
	}
}
