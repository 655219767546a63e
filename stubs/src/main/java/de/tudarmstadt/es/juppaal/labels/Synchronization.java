// Stands in for the Uppaal model library (Java API for Uppaal XML files): the synchronisation label of an edge.
package de.tudarmstadt.es.juppaal.labels;

import java.util.Objects;

public class Synchronization extends Label {

	/** c! initiates, c? receives, a bare name is an internal action. */
	public enum SyncType {
		INITIATOR, RECEIVER, INTERNAL
	}

	private final String channelName;
	private final SyncType syncType;

	public Synchronization(String channelName, SyncType syncType) {
		this.channelName = channelName;
		this.syncType = syncType;
	}

	public String getChannelName() {
		return channelName;
	}

	public SyncType getSyncType() {
		return syncType;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Synchronization && Objects.equals(channelName, ((Synchronization) other).channelName)
				&& syncType == ((Synchronization) other).syncType;
	}

	@Override
	public int hashCode() {
		return Objects.hash(channelName, syncType);
	}

	@Override
	public String toString() {
		if (syncType == SyncType.INITIATOR) {
			return channelName + "!";
		}
		if (syncType == SyncType.RECEIVER) {
			return channelName + "?";
		}
		return channelName;
	}
}
