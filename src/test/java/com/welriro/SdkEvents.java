package com.welriro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welriro.videocloudsdk.eventnotification.EventState;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.ListenerPriority;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the events that the SDK's notifiers deliver, and waits for one while the main looper
 * runs (Volley answers on it) and the SDK's background parsing goes on.
 */
public class SdkEvents implements IEventListener {

	private final List<Object[]> _events = new ArrayList<>();
	private final int[] _notifiers;

	public SdkEvents(int... notifiers) {
		_notifiers = notifiers;
		for (int notifier : notifiers)
			NotifierFactory.getInstance().getNotifier(notifier).registerListener(this, ListenerPriority.PRIORITY_LOW);
	}

	@Override
	public synchronized int eventNotify(int eventId, Object obj) {
		_events.add(new Object[]{eventId, obj});
		return EventState.EVENT_PROCESSED;
	}

	/** Waits for the first of the given events that has not been taken yet; fails on another one of them. */
	public Object await(int eventId, int... others) {
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (this) {
				for (int i = 0; i < _events.size(); i++) {
					int id = (Integer) _events.get(i)[0];
					Object obj = _events.get(i)[1];
					if (id == eventId) {
						_events.remove(i);
						return obj;
					}
					for (int other : others)
						if (id == other)
							fail("expected event " + eventId + " but got " + id + ": " + obj);
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("no event " + eventId + " within 60 s; seen " + ids());
		return null;
	}

	/** The events seen and not taken yet. */
	public synchronized List<Integer> ids() {
		List<Integer> ids = new ArrayList<>();
		for (Object[] event : _events)
			ids.add((Integer) event[0]);
		return ids;
	}

	public void close() {
		for (int notifier : _notifiers)
			NotifierFactory.getInstance().getNotifier(notifier).unRegisterListener(this);
	}
}
