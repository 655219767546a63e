/*
 * Static, process-wide publish/subscribe hub for two kinds of notification: change and deletion.
 * Listeners register in shared static lists. Each dispatch builds one event and calls every
 * registered listener in registration order, on the caller's thread. A listener that throws is
 * logged and dropped from its list, so it gets no later events.
 */
package de.evdaro.common.event;

import de.evdaro.common.listener.DataChangeListener;
import de.evdaro.common.listener.DataDeletedListener;
import de.evdaro.common.log.Log;
import de.evdaro.common.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class EventHandler {

	/**
	 * These are plain LinkedLists, so the same listener can be added twice and is then called
	 * twice; each remove call drops one occurrence.
	 */
	private static List<DataChangeListener> dataChangeListeners = new LinkedList<>();
	private static List<DataDeletedListener> dataDeletedListeners = new LinkedList<>();

	public static boolean addDataChangeListener(DataChangeListener listener) {
		return dataChangeListeners.add(listener);
	}

	public static boolean removeDataChangeListener(DataChangeListener listener) {
		return dataChangeListeners.remove(listener);
	}

	/**
	 * Sends a change event whose getData() returns null.
	 */
	public static void dataChanged() {
		dataChanged(null);
	}

	public static void dataChanged(Object data) {
		DataChangedEvent event = new DataChangedEvent(data);
		// Looping over a copy lets listeners add or remove listeners during dispatch without
		// breaking this loop; such changes take effect from the next dispatch.
		for (DataChangeListener listener : Utils.copyList(dataChangeListeners)) {
			try {
				listener.dataChanged(event);
			} catch (Exception ex) {
				Log.error("Error in listener " + listener + ": " + ex);
				dataChangeListeners.remove(listener);
			}
		}
	}

	public static boolean addDataDeletedListener(DataDeletedListener listener) {
		return dataDeletedListeners.add(listener);
	}

	public static boolean removeDataDeletedListener(DataDeletedListener listener) {
		return dataDeletedListeners.remove(listener);
	}

	public static void dataDeleted(Object data) {
		DataDeletedEvent event = new DataDeletedEvent(data);
		for (DataDeletedListener listener : Utils.copyList(dataDeletedListeners)) {
			try {
				listener.dataDeleted(event);
			} catch (Exception ex) {
				Log.error("Error in listener " + listener + ": " + ex);
				dataDeletedListeners.remove(listener);
			}
		}
	}

}
