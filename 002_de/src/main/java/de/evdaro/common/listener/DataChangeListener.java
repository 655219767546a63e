/*
 * Callback that EventHandler.dataChanged invokes; an exception thrown here unregisters the
 * listener.
 */
package de.evdaro.common.listener;

import de.evdaro.common.event.DataChangedEvent;

public interface DataChangeListener {

	public void dataChanged(DataChangedEvent event);

}
