package cpw.mods.fml.common.eventhandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Forge's SubscribeEvent annotation: marks an event bus listener method. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SubscribeEvent {
}
