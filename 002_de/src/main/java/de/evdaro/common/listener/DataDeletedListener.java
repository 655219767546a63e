/*
 * Callback that EventHandler.dataDeleted invokes; an exception thrown here unregisters the
 * listener.
 */
package de.evdaro.common.listener;

import de.evdaro.common.event.DataDeletedEvent;

public interface DataDeletedListener {

	public void dataDeleted(DataDeletedEvent event);

}
