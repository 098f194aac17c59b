package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Forge's event bus: hands each posted event to the @SubscribeEvent methods that take it. */
public class EventBus {
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
	
	public void register(Object target) {
		listeners.add(target);
	}
	
	public void unregister(Object target) {
		listeners.remove(target);
	}
	
	public boolean post(Object event) {
		for (Object target : listeners) {
			for (Method m : target.getClass().getMethods()) {
				if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(target, event);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		// Always false; Forge returns whether it was canceled.
		return false;
	}
}
