package de.evdaro.copta_analysis.testsuite_gen;

import de.evdaro.copta_analysis.uppaal.trace.ClockBound;
import de.evdaro.copta_analysis.uppaal.trace.DbmInstance;
import de.evdaro.copta_analysis.uppaal.trace.Node;
import de.evdaro.copta_analysis.uppaal.trace.TraceClock;
import de.evdaro.copta_analysis.uppaal.trace.TraceEdge;
import de.evdaro.copta_analysis.uppaal.trace.TraceSystem;
import de.evdaro.copta_analysis.uppaal.trace.TraceTransition;
import de.evdaro.copta_analysis.uppaal.trace.UpTrace;
import de.evdaro.parser.ConstraintParser;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumExpr;
import ilog.cplex.IloCplex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class TestsuiteGen {
	private static final Logger logger = LoggerFactory.getLogger(TestsuiteGenPBP.class);
	
	protected static List<Integer> extractDelays(UpTrace trace, String proc) {
		TraceSystem system = trace.getSystem();
		List<TraceTransition> edges = trace.getTransitions();
		List<DbmInstance> dbms = extractDBMs(trace);
		// Only the process's first clock is tracked: clkSuffix is matched against reset lists and
		// guards, and clkId against the clock names inside the DBMs.
		TraceClock tc = system.getProcess(proc).getClocks().get(0);
		String clkSuffix = tc.getName();
		String clkId = tc.getId();
		if (edges != null && !edges.isEmpty()) {
			IloCplex cplex = null;
			try {
				cplex = new IloCplex();
				// d[i] is the delay before the i-th transition and x[i] is the clock value when
				// that transition fires; both are non-negative integers.
				IloIntVar[] d = cplex.intVarArray(edges.size(), 0, Integer.MAX_VALUE);
				IloIntVar[] x = cplex.intVarArray(edges.size(), 0, Integer.MAX_VALUE);
				PCCtoILP toILP = new PCCtoILP(cplex, clkSuffix);
				// Index of the first delay counted since the clock's last reset, so x[i] =
				// d[reset] + ... + d[i]; e.g. a reset on the edge at i = 1 makes x[3] = d[2] +
				// d[3].
				int reset = 0;
				for (int i = 0; i < d.length; i++) {
					toILP.setX(x[i]);
					TraceEdge edge = system.getEdge(proc + ".Edge" + (i+1));
					IloLinearNumExpr sum = cplex.linearNumExpr();
					for (int j = reset; j <= i; j++) {
						sum.addTerm(1, d[j]);
					}
					cplex.addEq(x[i], sum);
					addRange(cplex, x[i], clkId, dbms.get(i));
					// When the edge resets the clock, the following zone is not applied to x[i];
					// instead the edge's guard is parsed and visited by toILP, which setX pointed
					// at x[i].
					if (edge.getReset().contains(clkSuffix)) {
						reset = i + 1;
						ParametricClockConstraint g = new ConstraintParser().parseParametricClockConstraint(edge.getGuard());
						g.accept(toILP);	
					} else {
						// Without a reset the clock value must also lie in the zone reached after
						// the transition, so dbms must hold an entry at i+1.
						addRange(cplex, x[i], clkId, dbms.get(i+1));
					}
				}
				// Among all delay choices that satisfy the zones, the one with the smallest total
				// delay is chosen.
				cplex.addMinimize(cplex.sum(d));
				cplex.setOut(null);
				cplex.solve();
				List<Integer> delays = new ArrayList<>(d.length);
				for (int i = 0; i < d.length; i++) {
					// The solver may return an integer variable within its tolerance of the
					// whole number, e.g. 2.9999999, so the value is rounded, not truncated.
					delays.add((int)Math.round(cplex.getValue(d[i])));
				}
				return delays;
			} catch (IloException e) {
				logger.error("ILP-solver cannot extract delays from the output of Uppaal", e);
			} finally {
				// release the solver's environment, on success as after an exception
				if (cplex != null) {
					cplex.end();
				}
			}
		}
		return Collections.emptyList();
	}
	
	private static void addRange(IloCplex cplex, IloNumExpr x, String clk, DbmInstance dbm) throws IloException {
		ClockBound lb = obtainLowerBound(clk, dbm);
		ClockBound ub = obtainUpperBound(clk, dbm);
		// The lower bound is stored as t(0) - clk, so its value is negated; e.g. a strict bound of
		// -3 becomes -3.001 and then 3.001, which an integer x meets only from 4 up.
		double l = -toDouble(lb);
		double u = toDouble(ub);
		cplex.addRange(l, x, u);
	}
	
	/**
	 * Maps "inf" to Double.MAX_VALUE and makes a strict bound slightly smaller and non-strict,
	 * e.g. "<5" gives 4.999; any other non-numeric bound makes Integer.valueOf throw.
	 */
	protected static double toDouble(ClockBound b) {
		String str = b.getBound();
		if (str.equals("inf"))
			return Double.MAX_VALUE;
		else if (b.getComp().equals("<"))
			// TODO check if epsilon is legitimate 
			return Double.valueOf(Integer.valueOf(str)) - 0.001;
		else
			return Double.valueOf(Integer.valueOf(str));
	}
	
	/**
	 * Picks the bound sys.t(0) - clk, the negated lower bound of the clock; get() throws if the
	 * DBM has no such entry.
	 */
	protected static ClockBound obtainLowerBound(String clk, DbmInstance dbm) {
		return dbm.getClockBounds().stream()
			.filter(cb -> cb.getClock1().equals("sys.t(0)") && cb.getClock2().equals(clk))
			.findAny().get();
	}
	
	protected static ClockBound obtainUpperBound(String clk, DbmInstance dbm) {
		return dbm.getClockBounds().stream()
			.filter(cb -> cb.getClock1().equals(clk) && cb.getClock2().equals("sys.t(0)"))
			.findAny().get();
	}

	/**
	 * Picks, for each node in id order, the DBM instance with the node's trimmed dbm id; nodes
	 * without a match are skipped. Sorting changes the trace's own node list; ids are ordered by
	 * their number, so d2 comes before d10.
	 */
	protected static List<DbmInstance> extractDBMs(UpTrace trace) {
		List<DbmInstance> list = new ArrayList<>();
		
		List<DbmInstance> dbms = trace.getDbmInstances();
		List<Node> nodes = trace.getNodes();
		nodes.sort(Comparator.comparingInt(node -> idNumber(node.getId())));
		outerLoop:
		for (Node node : nodes) {
			String id = node.getDbm().trim();
			for (DbmInstance dbm : dbms) {
				if (id.equals(dbm.getId())) {
					list.add(dbm);
					continue outerLoop;
				}
			}
		}
		list.sort(Comparator.comparingInt(dbm -> idNumber(dbm.getId())));
		return list;
	}

	/**
	 * Keeps only the digits of the id, so "d10" gives 10; an id without digits makes parseInt
	 * throw.
	 */
	private static int idNumber(String id) {
		return Integer.parseInt(id.replaceAll("\\D", ""));
	}
}
