// Stands in for IBM ILOG CPLEX (ilog.cplex.IloCplex): integer linear programs with integer coefficients, built
// through the called members and handed on to the choco-solver constraint solver, which finds the optimum.
package ilog.cplex;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solution;
import org.chocosolver.solver.search.strategy.Search;
import org.chocosolver.solver.variables.IntVar;

import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloLinearNumExpr;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;

public class IloCplex {

	private final Model model = new Model("cplex");
	private final List<IntVar> variables = new ArrayList<>();
	private Linear objective;
	private Solution solution;

	/** A variable of the model: the choco variable it is handed on to. */
	private static class Var implements IloIntVar {
		private final IntVar var;

		Var(IntVar var) {
			this.var = var;
		}
	}

	/** A linear expression: a coefficient per variable plus a constant. */
	private static class Linear implements IloLinearNumExpr {
		private final Map<Var, Double> terms = new LinkedHashMap<>();
		private double constant;

		@Override
		public void addTerm(double coef, IloNumVar var) {
			terms.merge((Var) var, coef, Double::sum);
		}

		void add(IloNumExpr expr, double factor) {
			if (expr instanceof Var) {
				addTerm(factor, (Var) expr);
			} else {
				Linear linear = (Linear) expr;
				linear.terms.forEach((var, coef) -> addTerm(factor * coef, var));
				constant += factor * linear.constant;
			}
		}
	}

	public IloCplex() throws IloException {
	}

	/** Choco's integer domains end at IntVar.MAX_INT_BOUND, so larger bounds are cut to it. */
	public IloIntVar[] intVarArray(int n, int min, int max) throws IloException {
		IloIntVar[] result = new IloIntVar[n];
		for (int i = 0; i < n; i++) {
			IntVar var = model.intVar("v" + variables.size(), Math.max(min, IntVar.MIN_INT_BOUND),
					Math.min(max, IntVar.MAX_INT_BOUND), true);
			variables.add(var);
			result[i] = new Var(var);
		}
		return result;
	}

	public IloLinearNumExpr linearNumExpr() throws IloException {
		return new Linear();
	}

	public IloNumExpr sum(IloNumExpr[] exprs) throws IloException {
		Linear sum = new Linear();
		for (IloNumExpr expr : exprs) {
			sum.add(expr, 1);
		}
		return sum;
	}

	public void addEq(IloNumExpr left, IloNumExpr right) throws IloException {
		Linear difference = new Linear();
		difference.add(left, 1);
		difference.add(right, -1);
		addRange(0, difference, 0);
	}

	public void addEq(IloNumExpr expr, double value) throws IloException {
		addRange(value, expr, value);
	}

	public void addLe(IloNumExpr expr, double upper) throws IloException {
		addRange(-Double.MAX_VALUE, expr, upper);
	}

	public void addGe(IloNumExpr expr, double lower) throws IloException {
		addRange(lower, expr, Double.MAX_VALUE);
	}

	/**
	 * lower <= expr <= upper. All variables are integers and the coefficients must be too, so the
	 * bounds are rounded inwards; a bound beyond the domains (e.g. Double.MAX_VALUE) is left out.
	 */
	public void addRange(double lower, IloNumExpr expr, double upper) throws IloException {
		Linear linear = new Linear();
		linear.add(expr, 1);
		IntVar[] vars = linear.terms.keySet().stream().map(v -> v.var).toArray(IntVar[]::new);
		int[] coefs = coefficients(linear);
		double lowerOfTerms = lower - linear.constant;
		double upperOfTerms = upper - linear.constant;
		if (lowerOfTerms > IntVar.MIN_INT_BOUND) {
			model.scalar(vars, coefs, ">=", (int) Math.ceil(lowerOfTerms)).post();
		}
		if (upperOfTerms < IntVar.MAX_INT_BOUND) {
			model.scalar(vars, coefs, "<=", (int) Math.floor(upperOfTerms)).post();
		}
	}

	private static int[] coefficients(Linear linear) throws IloException {
		int[] coefs = new int[linear.terms.size()];
		int i = 0;
		for (double coef : linear.terms.values()) {
			if (coef != Math.rint(coef)) {
				throw new IloException("Only integer coefficients are supported: " + coef);
			}
			coefs[i++] = (int) coef;
		}
		return coefs;
	}

	public void addMinimize(IloNumExpr expr) throws IloException {
		objective = new Linear();
		objective.add(expr, 1);
	}

	/** The solver prints nothing, so there is no log to redirect. */
	public void setOut(OutputStream out) {
	}

	/** True iff a solution was found; with an objective it is an optimal one. */
	public boolean solve() throws IloException {
		IntVar[] all = variables.toArray(new IntVar[0]);
		model.getSolver().setSearch(Search.inputOrderLBSearch(all));
		if (objective == null) {
			solution = model.getSolver().solve() ? new Solution(model).record() : null;
		} else {
			IntVar value = model.intVar("objective", IntVar.MIN_INT_BOUND, IntVar.MAX_INT_BOUND, true);
			IntVar[] vars = objective.terms.keySet().stream().map(v -> v.var).toArray(IntVar[]::new);
			model.scalar(vars, coefficients(objective), "=", value).post();
			solution = model.getSolver().findOptimalSolution(value, Model.MINIMIZE);
		}
		return solution != null;
	}

	public double getValue(IloNumVar var) throws IloException {
		if (solution == null) {
			throw new IloException("No solution exists");
		}
		return solution.getIntVal(((Var) var).var);
	}

	/** Releases the model: its variables, objective and solution are dropped. */
	public void end() {
		variables.clear();
		objective = null;
		solution = null;
	}
}
