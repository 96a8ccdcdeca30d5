// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// its event bus, handed on to greenrobot's EventBus (subscribers' onEventMainThread(Event)).
package com.android.pc.ioc.event;

public class EventBus {
	private static final EventBus instance = new EventBus();
	private final de.greenrobot.event.EventBus bus = new de.greenrobot.event.EventBus();

	public static EventBus getDefault() {
		return instance;
	}

	public void register(Object subscriber) {
		bus.register(subscriber);
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
