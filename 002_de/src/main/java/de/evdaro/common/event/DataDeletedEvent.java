/*
 * Wraps the payload that EventHandler.dataDeleted passes to each deletion listener.
 */
package de.evdaro.common.event;

public class DataDeletedEvent {

	private Object data;

	public DataDeletedEvent(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

}
