/*
 * Places a chain of new bc_ locations in front of an automaton's initial location, built from a
 * conjunction of feature literals and a conjunction of parameter bounds. A run then reaches the
 * old start only through guards that leave the blocked combination. apply runs two visitor passes
 * that share the field loc: the parameter pass first, then the feature pass. Only nested AndFC and
 * AndPC made of atoms, negated atoms and <= or >= bounds are accepted; any other shape throws
 * UnsupportedOperationException.
 */
package de.evdaro.copta_analysis.model.pta.util;

import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.PtaTransition;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pcc.AtomarPCC;
import de.evdaro.parser.pcc.ClockOperator;
import de.evdaro.parser.pcc.EmptyPCC;

public class BlockingClause implements FCVisitor<PtaLocation>, PCVisitor<Void> {

	private static final String LOC_PREFIX = "bc_";

	/**
	 * The counter belongs to one instance, and each Pta makes its own instance, so names begin at
	 * bc_0 for every automaton and are unique only within it.
	 */
	private int locCounter = 0;

	private final PtaNetwork network;

	private final Pta pta;

	/**
	 * The stage that new edges lead to. It starts at the initial location, then becomes the
	 * parameter stage, then the feature stage.
	 */
	private PtaLocation loc;

	/**
	 * Tells the feature pass whether a parameter stage exists that it can forward to.
	 */
	private boolean addedPC;

	public BlockingClause(PtaNetwork network, Pta pta) {
		this.network = network;
		this.pta = pta;
		// Every automaton writes the same prefix, so isLocationBC on the network recognises these
		// locations.
		network.setPrefixBC(LOC_PREFIX);
	}

	/**
	 * Example: fc = a AND NOT b, pc = p <= 5, old start I. This gives bc_0 with the edge p >= 6 to
	 * I, and bc_1 with the edges a==1 and b==0 to bc_0 and the edges a==0 and b==1 to I. bc_1
	 * becomes the new start. Both constraint values must be non-null.
	 */
	public void apply(FeatureConstraint fc, ParameterConstraint pc) {
		this.loc = pta.getInitalLocation();
		pc.accept(this);
		// Compared by reference: an empty or EmptyPC constraint leaves loc at the start, so no
		// parameter stage exists.
		this.addedPC = this.loc != pta.getInitalLocation();
		fc.accept(this);
		// Set last, so the feature pass could still use getInitalLocation as the old start when
		// building its escape edges.
		pta.setInitalLocation(this.loc);
	}

	private PtaLocation addLocation() {
		PtaLocation l = new PtaLocation(LOC_PREFIX + (this.locCounter++),
				new EmptyPCC());
		this.pta.add(l);
		return l;
	}

	@Override
	public PtaLocation visit(ImplyFC implyFC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from ImplyFC");
	}

	@Override
	public PtaLocation visit(OrFC orFC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from OrFC yet");
	}

	@Override
	public PtaLocation visit(AndFC and) {
		// An empty conjunction adds no location and keeps the current stage.
		if (and.getElements().isEmpty()) {
			return this.loc;
		}

		PtaLocation l = this.addLocation();
		for (FeatureConstraint fc : and.getElements()) {
			if (fc instanceof EmptyFC) {
				continue;
			}
			// The nested conjunction's check location is entered from this one, and later literals
			// still lead to the parameter stage.
			if (fc instanceof AndFC) {
				// The nested visit moves loc to its own stage, so loc is saved here and restored
				// afterwards. Later literals then still target the parameter stage.
				PtaLocation stage = this.loc;
				fc.accept(this);
				// An empty nested conjunction leaves loc unchanged, so no unguarded edge is added
				// for it.
				if (this.loc != stage) {
					l.addOutgoingTransition(new PtaTransition(this.loc, new EmptyPCC()));
				}
				this.loc = stage;
				continue;
			}
			// selected is the feature value that the blocked literal demands: 1 for a plain atom
			// and 0 for a negated one.
			int selected = 1;
			FeatureConstraint inner = fc;
			if (fc instanceof NegatedFC) {
				inner = ((NegatedFC) fc).getFeature();
				selected = 0;
			}
			if (!(inner instanceof AtomarFC)) {
				throw new UnsupportedOperationException(
						"Blocking clause too complex");
			}
			String feature = ((AtomarFC) inner).getFeature();

			// With a parameter stage, matching the literal only forwards to that stage, where a
			// parameter bound must then be escaped.
			if (this.addedPC) {
				AtomarPCC guard = new AtomarPCC(
						this.network.addFeaturePrefix(feature),
						ClockOperator.EQUAL, selected);
				PtaTransition t = new PtaTransition(this.loc, guard);
				l.addOutgoingTransition(t);
			}

			// A feature differing from the blocked value escapes straight to the old start.
			// Without a parameter stage this is the only way out.
			AtomarPCC guard = new AtomarPCC(
					this.network.addFeaturePrefix(feature),
					ClockOperator.EQUAL, 1 - selected);
			PtaTransition t = new PtaTransition(
					this.pta.getInitalLocation(), guard);
			l.addOutgoingTransition(t);
		}
		this.loc = l;
		return l;
	}

	@Override
	public PtaLocation visit(AtomarFC atom) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from AtomarFC");
	}

	@Override
	public PtaLocation visit(EmptyFC emptyFC) {
		return this.loc;
	}

	@Override
	public PtaLocation visit(NegatedFC negatedFC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from NegatedFC");
	}

	@Override
	public Void visit(ImplyListPC implyListPC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from ImplyListPC");
	}

	@Override
	public Void visit(ImplyPC implyPC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from ImplyPC");
	}

	@Override
	public Void visit(OrPC orPC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from OrPC");
	}

	@Override
	public Void visit(AndPC and) {
		// An empty conjunction leaves loc at the start, which is how apply computes addedPC as
		// false.
		if (and.getElements().isEmpty()) {
			return null;
		}

		PtaLocation l = this.addLocation();
		for (ParameterConstraint pc : and.getElements()) {
			if (pc instanceof EmptyPC) {
				continue;
			}
			// The nested conjunction's check location is entered from this one, and later edges
			// still lead back to the previous stage.
			if (pc instanceof AndPC) {
				// The saved stage is restored after the nested visit, so later atoms still point
				// back to the previous stage, not to the nested one.
				PtaLocation stage = this.loc;
				pc.accept(this);
				if (this.loc != stage) {
					l.addOutgoingTransition(new PtaTransition(this.loc, new EmptyPCC()));
				}
				this.loc = stage;
				continue;
			}
			if (!(pc instanceof AtomarPC)) {
				throw new UnsupportedOperationException(
						"Blocking clause too complex");
			}
			AtomarPC atom = (AtomarPC) pc;
			String param = atom.getParameter();
			// The edge needs the negated bound on integers. For example, p <= 5 becomes p >= 6,
			// and p >= 3 becomes p <= 2.
			int bound = Integer.valueOf(atom.getBound());
			ClockOperator op;
			// guard on the negated bound, leaving the blocked region
			switch (atom.getOperator()) {
			case LESS_EQUAL:
				op = ClockOperator.GREATER_EQUAL;
				bound++;
				break;
			case GREATER_EQUAL:
				op = ClockOperator.LESS_EQUAL;
				bound--;
				break;
			default:
				throw new UnsupportedOperationException(
						"Blocking clause supports only <= and >=");
			}
			AtomarPCC guard = new AtomarPCC(
					this.network.addParameterPrefix(param), op, bound);
			// Each atom gives its own edge from the new stage back to the previous stage, so
			// breaking any single bound is enough to pass.
			PtaTransition t = new PtaTransition(this.loc, guard);
			l.addOutgoingTransition(t);
		}
		this.loc = l;
		return null;
	}

	@Override
	public Void visit(AtomarPC atomarPC) {
		throw new UnsupportedOperationException(
				"Blocking clause cannot be constructed from AtomarPC");
	}

	@Override
	public Void visit(EmptyPC emptyPC) {
		// Adds no stage, which leaves addedPC false in apply.
		return null;
	}

}
