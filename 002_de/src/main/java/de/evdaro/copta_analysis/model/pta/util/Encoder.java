/*
 * Turns feature constraints and parameter constraints into locations and guarded transitions
 * placed in front of a PTA's current initial location. Each encode call makes a fresh start
 * location s and takes the old initial location as target t. The visit methods then add edges
 * between s and t, and s becomes the new initial location, so a constraint encoded later sits in
 * front of earlier ones. The visit methods share the fields s and t as the current source and
 * target. Composite cases reassign them for their children and restore them afterwards.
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

import java.util.List;

public class Encoder implements FCVisitor<PtaLocation>, PCVisitor<PtaLocation> {
	
	/**
	 * Used both in the names of generated locations and as the network's FM prefix set in the
	 * constructor.
	 */
	private static final String LOC_PREFIX = "fm_";
	
	/**
	 * Suffix for the next generated location name; it counts per Encoder instance, so names differ
	 * only among locations this instance creates.
	 */
	private int locCounter = 0;
	
	private PtaNetwork network;
	private Pta pta;
	
	/**
	 * Current source and target of the edge or sub-chain being encoded; each visit method reads
	 * them and leaves them as it found them.
	 */
	private PtaLocation s, t;
	
	public Encoder(PtaNetwork network, Pta pta) {
		this.network = network;
		this.pta = pta;
		
		network.setPrefixFM(LOC_PREFIX);
	}
	
	/**
	 * An empty constraint adds nothing and leaves the initial location unchanged.
	 */
	public void encode(FeatureConstraint fc) {
		if(fc instanceof EmptyFC) return;
		
		s = genLocation();
		t = pta.getInitalLocation();
		fc.accept(this);
		
		pta.setInitalLocation(s);
	}

	public void encode(ParameterConstraint pc) {
		if(pc instanceof EmptyPC) return;
		
		s = genLocation();
		t = pta.getInitalLocation();
		pc.accept(this);
		
		pta.setInitalLocation(s);
	}
	
	@Override
	public PtaLocation visit(ImplyListPC imply) {
		addAnd(imply.getList());
		return null;
	}
	

	@Override
	public PtaLocation visit(ImplyFC implyFC) {
		throw new UnsupportedOperationException("FM encoding should not involve ImplyFCs");		
	}

	/**
	 * Encodes "feature implies right side" as alternatives between the same s and t: one edge
	 * where the prefixed feature equals 0, plus whatever edges the right side adds. A path is open
	 * when the feature is off or the right side holds.
	 */
	@Override
	public PtaLocation visit(ImplyPC imply) {
		String feature = network.addFeaturePrefix(imply.getFeature());
		addEdge(feature, 0);
		imply.getRight().accept(this);
		
		return null;
	}
	
	/**
	 * Disjunction: every term is encoded between the same s and t, giving parallel alternative
	 * paths; this relies on each term's visit restoring s and t.
	 */
	@Override
	public PtaLocation visit(OrFC or) {
		for(FeatureConstraint term : or) {
			term.accept(this);
		}
		return null;
	}

	@Override
	public PtaLocation visit(OrPC orPC) {
		throw new UnsupportedOperationException();
	}
		
	/**
	 * Conjunction as a sequence. For three terms, locs has length 4, with locs[0]=s, locs[3]=t,
	 * and locs[1] and locs[2] fresh. Term i is encoded from locs[i] to locs[i+1], so any path from
	 * s to t passes every term.
	 */
	@Override
	public PtaLocation visit(AndFC and) {
		PtaLocation[] locs = new PtaLocation[and.size()+1];
		locs[0] = s;
		int indexT = locs.length-1;
		locs[indexT] = t;
		
		// create intermediate locations
		for(int i=1; i<indexT; ++i) {
			locs[i] = genLocation();
		}
		
		for(int i=0; i<indexT; ++i) {
			s = locs[i];
			t = locs[i+1];
			and.get(i).accept(this);
		}
		
		// Restores s and t so the caller and any sibling terms see the original endpoints.
		s = locs[0];
		t = locs[indexT];
		
		return null;
	}

	@Override
	public PtaLocation visit(AndPC and) {
		addAnd(and.getElements());
		return null;
	}
	
	/**
	 * Same chaining as the AndFC visit, shared by ImplyListPC and AndPC.
	 */
	private void addAnd(List<? extends ParameterConstraint> and) {
		PtaLocation[] locs = new PtaLocation[and.size()+1];
		locs[0] = s;
		int indexT = locs.length-1;
		locs[indexT] = t;
		
		// create intermediate locations
		for(int i=1; i<indexT; ++i) {
			locs[i] = genLocation();
		}
		
		for(int i=0; i<indexT; ++i) {
			s = locs[i];
			t = locs[i+1];
			and.get(i).accept(this);
		}
		
		s = locs[0];
		t = locs[indexT];
	}

	/**
	 * A plain feature yields one edge from s to t guarded by feature == 1.
	 */
	@Override
	public PtaLocation visit(AtomarFC fc) {
		return addEdge(fc, 1);
	}

	/**
	 * Adds one edge from s to t guarded by the prefixed parameter compared with the bound using
	 * the constraint's own operator. Unlike the feature edges, this does not register the
	 * parameter with the network.
	 */
	@Override
	public PtaLocation visit(AtomarPC atom) {
		String param = atom.getParameter();
		ClockOperator op = atom.getOperator();
		
		 AtomarPCC guard = new AtomarPCC(network.addParameterPrefix(param), op, atom.getBound());
		
		PtaTransition tr = new PtaTransition(t, guard);
		s.addOutgoingTransition(tr);
		
		return null;
	}

	/**
	 * Only a negated single feature is accepted, encoded as an edge guarded by feature == 0.
	 */
	@Override
	public PtaLocation visit(NegatedFC neg) {
		if(neg.getFeature() instanceof AtomarFC) {
			return addEdge((AtomarFC)neg.getFeature(), 0);
		} else {
			throw new UnsupportedOperationException("FM encoding should not involve complex negations");
		}
	}
	
	private PtaLocation addEdge(AtomarFC fc, int selected) {
		String feature = fc.getFeature();
		return addEdge(feature, selected);
	}
	
	/**
	 * Registers the feature as a network parameter, adds the guarded edge from s to t, and returns
	 * s as the visit result.
	 */
	private PtaLocation addEdge(String feature, int selected) {
		AtomarPCC guard = new AtomarPCC(feature, ClockOperator.EQUAL, selected);

		network.addFeatureParameter(feature);

		PtaTransition tr = new PtaTransition(t, guard);
		s.addOutgoingTransition(tr);

		return s;
	}

	@Override
	public PtaLocation visit(EmptyFC emptyFC) {
		throw new UnsupportedOperationException();
	}

	@Override
	public PtaLocation visit(EmptyPC emptyPC) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Creates a location named fm_ plus the counter, e.g. fm_0 then fm_1, with an empty invariant,
	 * and adds it to the PTA.
	 */
	private PtaLocation genLocation() {
		PtaLocation loc = new PtaLocation(LOC_PREFIX + locCounter++, new EmptyPCC());
		pta.add(loc);

		return loc;
	}
}
