package net.minecraft.event;

/** Stand-in for Minecraft's chat click event. */
public class ClickEvent {
	public enum Action {
		OPEN_URL
	}
	
	private final String value;
	
	/**
	 * Action is dropped here; Minecraft keeps it.
	 */
	public ClickEvent(Action action, String value) {
		this.value = value;
	}
	
	/** getValue */
	public String func_150668_b() {
		return value;
	}
}
