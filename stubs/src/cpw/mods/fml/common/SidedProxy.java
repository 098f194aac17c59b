package cpw.mods.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for Forge's SidedProxy annotation: names the proxy class for each side. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SidedProxy {
	/**
	 * Required here; Forge gives defaults.
	 */
	String clientSide();
	String serverSide();
}
