package net.minecraftforge.event.entity;

import net.minecraft.entity.Entity;

/** Stand-in for Forge's event posted when an entity joins a world. */
public class EntityJoinWorldEvent {
	public final Entity entity;
	
	public EntityJoinWorldEvent(Entity entity) {
		this.entity = entity;
	}
}
