// Stands in for the Uppaal model library (Java API for Uppaal XML files): an edge of an automaton.
package de.tudarmstadt.es.juppaal;

import de.tudarmstadt.es.juppaal.labels.Guard;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Update;

public class Transition {

	private final Location source;
	private final Location target;
	private Guard guard;
	private Synchronization sync;
	private Update update;

	/** Adds the new transition to the automaton, to the outgoing ones of source and the incoming ones of target. */
	public Transition(Automaton automaton, Location source, Location target) {
		this.source = source;
		this.target = target;
		automaton.getTransitions().add(this);
		source.addOutgoingTransition(this);
		target.addIncommingTransition(this);
	}

	public Location getSource() {
		return source;
	}

	public Location getTarget() {
		return target;
	}

	public Guard getGuard() {
		return guard;
	}

	public void setGuard(Guard guard) {
		this.guard = guard;
	}

	public void setGuard(String guard) {
		this.guard = new Guard(guard);
	}

	/** The guard text, or "" when there is none. */
	public String getGuardAsString() {
		return guard == null ? "" : guard.toString();
	}

	public Synchronization getSync() {
		return sync;
	}

	public void setSync(Synchronization sync) {
		this.sync = sync;
	}

	public Update getUpdate() {
		return update;
	}

	public void setUpdate(Update update) {
		this.update = update;
	}

	public void addUpdate(String update) {
		addUpdate(new Update(update));
	}

	public void addUpdate(Update update) {
		if (this.update == null) {
			this.update = new Update(update);
		} else {
			this.update.add(update);
		}
	}
}
