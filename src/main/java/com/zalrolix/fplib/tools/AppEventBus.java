package com.zalrolix.fplib.tools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The photo library's event bus: a posted event reaches every registered subscriber at once, on
 * the posting thread.
 */
public class AppEventBus {

	public interface Subscriber {
		void onEvent(Object event);
	}

	private static final AppEventBus defaultBus = new AppEventBus();
	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public static AppEventBus getDefault() {
		return defaultBus;
	}

	public void register(Subscriber subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unregister(Subscriber subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(Object event) {
		for (Subscriber subscriber : subscribers) {
			subscriber.onEvent(event);
		}
	}
}
