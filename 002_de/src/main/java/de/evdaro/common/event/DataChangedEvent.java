/*
 * Wraps the payload, possibly null, that EventHandler.dataChanged passes to each listener.
 */
package de.evdaro.common.event;

public class DataChangedEvent {

	private Object data;

	public DataChangedEvent(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

}
