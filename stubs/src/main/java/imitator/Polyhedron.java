// Part of the stand-in for the IMITATOR parametric model checker: a convex polyhedron over the clocks and
// parameters of a model, kept as a conjunction of linear constraints and projected by Fourier-Motzkin elimination.
package imitator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A conjunction of constraints sum(coefficient[i] * variable i) + constant >= 0 (> 0 when strict) over
 * rational values of n variables. Constraints with the same coefficients are kept only in their tightest form.
 */
class Polyhedron {

	/** One linear constraint; coefficients and constant are divided by their greatest common divisor. */
	static class Constraint {
		final long[] coefficients;
		final long constant;
		final boolean strict;

		Constraint(long[] coefficients, long constant, boolean strict) {
			long gcd = Math.abs(constant);
			for (long c : coefficients) {
				gcd = gcd(gcd, Math.abs(c));
			}
			if (gcd > 1) {
				coefficients = coefficients.clone();
				for (int i = 0; i < coefficients.length; i++) {
					coefficients[i] /= gcd;
				}
				constant /= gcd;
			}
			this.coefficients = coefficients;
			this.constant = constant;
			this.strict = strict;
		}

		boolean isConstant() {
			for (long c : coefficients) {
				if (c != 0) {
					return false;
				}
			}
			return true;
		}

		boolean holdsConstant() {
			return strict ? constant > 0 : constant >= 0;
		}

		Constraint negate() {
			long[] negated = new long[coefficients.length];
			for (int i = 0; i < negated.length; i++) {
				negated[i] = -coefficients[i];
			}
			return new Constraint(negated, -constant, !strict);
		}

		/** The constraint in the form "left op right" with positive terms on both sides, e.g. "param_c >= clk_x + 5". */
		String toString(List<String> names, String op) {
			StringBuilder left = new StringBuilder();
			StringBuilder right = new StringBuilder();
			for (int i = 0; i < coefficients.length; i++) {
				if (coefficients[i] != 0) {
					appendTerm(coefficients[i] > 0 ? left : right, Math.abs(coefficients[i]), names.get(i));
				}
			}
			if (constant > 0) {
				appendTerm(left, constant, null);
			} else if (constant < 0 || right.length() == 0) {
				appendTerm(right, -constant, null);
			}
			if (left.length() == 0) {
				left.append('0');
			}
			return left + " " + op + " " + right;
		}

		private static void appendTerm(StringBuilder side, long value, String name) {
			if (side.length() > 0) {
				side.append(" + ");
			}
			if (name == null) {
				side.append(value);
			} else {
				side.append(value == 1 ? name : value + "*" + name);
			}
		}
	}

	/** The coefficients of a constraint as key of the map of constraints. */
	private static class Coefficients {
		final long[] values;

		Coefficients(long[] values) {
			this.values = values;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Coefficients && Arrays.equals(values, ((Coefficients) other).values);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(values);
		}
	}

	final int size;
	private final Map<Coefficients, Constraint> constraints = new LinkedHashMap<>();

	Polyhedron(int size) {
		this.size = size;
	}

	Polyhedron(Polyhedron other) {
		this.size = other.size;
		this.constraints.putAll(other.constraints);
	}

	List<Constraint> getConstraints() {
		return new ArrayList<>(constraints.values());
	}

	/** Adds a constraint unless one with the same coefficients is at least as tight. */
	void add(Constraint c) {
		if (c.isConstant() && c.holdsConstant()) {
			return;
		}
		Coefficients key = new Coefficients(c.coefficients);
		Constraint old = constraints.get(key);
		if (old == null || c.constant < old.constant || (c.constant == old.constant && c.strict && !old.strict)) {
			constraints.put(key, c);
		}
	}

	void addAll(Polyhedron other) {
		other.constraints.values().forEach(this::add);
	}

	/** Adds "left op right", op one of <, <=, =, >=, >, for linear terms given as coefficients and constant. */
	void add(long[] left, long leftConstant, String op, long[] right, long rightConstant) {
		long[] diff = new long[size];
		for (int i = 0; i < size; i++) {
			diff[i] = left[i] - right[i];
		}
		long constant = leftConstant - rightConstant;
		// left - right op 0
		switch (op) {
		case "=":
			add(new Constraint(diff, constant, false));
			add(new Constraint(negate(diff), -constant, false));
			break;
		case ">=":
		case ">":
			add(new Constraint(diff, constant, op.equals(">")));
			break;
		case "<=":
		case "<":
			add(new Constraint(negate(diff), -constant, op.equals("<")));
			break;
		default:
			throw new IllegalArgumentException("Unknown operator " + op);
		}
	}

	/** Removes a variable by Fourier-Motzkin elimination: every lower bound is combined with every upper bound. */
	void eliminate(int variable) {
		List<Constraint> lower = new ArrayList<>();
		List<Constraint> upper = new ArrayList<>();
		List<Constraint> rest = new ArrayList<>();
		for (Constraint c : constraints.values()) {
			long a = c.coefficients[variable];
			(a > 0 ? lower : a < 0 ? upper : rest).add(c);
		}
		constraints.clear();
		rest.forEach(this::add);
		for (Constraint l : lower) {
			for (Constraint u : upper) {
				long a = l.coefficients[variable];
				long b = -u.coefficients[variable];
				long[] combined = new long[size];
				for (int i = 0; i < size; i++) {
					combined[i] = b * l.coefficients[i] + a * u.coefficients[i];
				}
				add(new Constraint(combined, b * l.constant + a * u.constant, l.strict || u.strict));
			}
		}
	}

	boolean isEmpty() {
		Polyhedron p = new Polyhedron(this);
		boolean[] drop = new boolean[size];
		Arrays.fill(drop, true);
		p.eliminateAll(drop);
		for (Constraint c : p.constraints.values()) {
			if (!c.holdsConstant()) {
				return true;
			}
		}
		return false;
	}

	/** Eliminates the marked variables, each time the one that gives the fewest combined constraints. */
	private void eliminateAll(boolean[] drop) {
		boolean[] left = drop.clone();
		while (true) {
			int best = -1;
			long bestCount = Long.MAX_VALUE;
			for (int v = 0; v < size; v++) {
				if (left[v]) {
					long lower = 0, upper = 0;
					for (Constraint c : constraints.values()) {
						lower += c.coefficients[v] > 0 ? 1 : 0;
						upper += c.coefficients[v] < 0 ? 1 : 0;
					}
					if (lower * upper < bestCount) {
						best = v;
						bestCount = lower * upper;
					}
				}
			}
			if (best < 0) {
				return;
			}
			left[best] = false;
			eliminate(best);
		}
	}

	/** Drops every constraint that the others imply; only for a polyhedron that is not empty. */
	void removeRedundant() {
		for (Map.Entry<Coefficients, Constraint> entry : new ArrayList<>(constraints.entrySet())) {
			constraints.remove(entry.getKey());
			Polyhedron outside = new Polyhedron(this);
			outside.add(entry.getValue().negate());
			if (!outside.isEmpty()) {
				constraints.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * A point of this polyhedron (which must not be empty): the variables are eliminated one by one, then each gets,
	 * from the last to the first, a value between its bounds given the values chosen after it.
	 */
	double[] point() {
		List<Polyhedron> systems = new ArrayList<>();
		Polyhedron p = this;
		for (int v = 0; v < size; v++) {
			systems.add(p);
			p = new Polyhedron(p);
			p.eliminate(v);
		}
		double[] x = new double[size];
		for (int v = size - 1; v >= 0; v--) {
			double lower = Double.NEGATIVE_INFINITY, upper = Double.POSITIVE_INFINITY;
			for (Constraint c : systems.get(v).constraints.values()) {
				long a = c.coefficients[v];
				if (a != 0) {
					double rest = c.constant;
					for (int u = v + 1; u < size; u++) {
						rest += c.coefficients[u] * x[u];
					}
					lower = a > 0 ? Math.max(lower, -rest / a) : lower;
					upper = a < 0 ? Math.min(upper, -rest / a) : upper;
				}
			}
			x[v] = lower == Double.NEGATIVE_INFINITY ? (upper == Double.POSITIVE_INFINITY ? 0 : upper - 1)
					: upper == Double.POSITIVE_INFINITY ? lower + 1 : (lower + upper) / 2;
		}
		return x;
	}

	/** True if the point meets every constraint, up to rounding. */
	boolean contains(double[] x) {
		for (Constraint c : constraints.values()) {
			double value = c.constant;
			for (int v = 0; v < size; v++) {
				value += c.coefficients[v] * x[v];
			}
			if (value < -1e-9) {
				return false;
			}
		}
		return true;
	}

	/** True if every point of this polyhedron lies in the other one. */
	boolean isIncludedIn(Polyhedron other) {
		for (Constraint c : other.constraints.values()) {
			// a constraint with the same coefficients, at least as tight, implies c
			Constraint same = constraints.get(new Coefficients(c.coefficients));
			if (same != null && (same.constant < c.constant || (same.constant == c.constant && (same.strict || !c.strict)))) {
				continue;
			}
			Polyhedron outside = new Polyhedron(this);
			outside.add(c.negate());
			if (!outside.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/** Lets time pass: all given clocks grow by the same delay d >= 0, which is then eliminated. */
	void elapse(List<Integer> clocks) {
		Polyhedron withDelay = new Polyhedron(size + 1);
		for (Constraint c : constraints.values()) {
			long[] coefficients = Arrays.copyOf(c.coefficients, size + 1);
			for (int clock : clocks) {
				coefficients[size] -= c.coefficients[clock];
			}
			withDelay.add(new Constraint(coefficients, c.constant, c.strict));
		}
		long[] delay = new long[size + 1];
		delay[size] = 1;
		withDelay.add(new Constraint(delay, 0, false));
		withDelay.eliminate(size);
		constraints.clear();
		for (Constraint c : withDelay.constraints.values()) {
			add(new Constraint(Arrays.copyOf(c.coefficients, size), c.constant, c.strict));
		}
	}

	/** Sets a clock to 0. */
	void reset(int clock) {
		eliminate(clock);
		long[] x = new long[size];
		x[clock] = 1;
		add(x, 0, "=", new long[size], 0);
	}

	/** The same polyhedron with all variables but the kept ones eliminated. */
	Polyhedron project(boolean[] keep) {
		Polyhedron p = new Polyhedron(this);
		boolean[] drop = new boolean[size];
		for (int v = 0; v < size; v++) {
			drop[v] = !keep[v];
		}
		p.eliminateAll(drop);
		return p;
	}

	/**
	 * The constraints printed one per line: "x = 3" for a pair of opposite bounds, else "x >= 3", "3 >= x",
	 * "param_c >= clk_x + 5" or with ">" for strict ones.
	 */
	List<String> toLines(List<String> names) {
		List<String> lines = new ArrayList<>();
		List<Constraint> done = new ArrayList<>();
		for (Constraint c : constraints.values()) {
			if (done.contains(c)) {
				continue;
			}
			Constraint opposite = constraints.get(new Coefficients(negate(c.coefficients)));
			if (!c.strict && opposite != null && !opposite.strict && opposite.constant == -c.constant) {
				done.add(opposite);
				// written with the first variable on the left, e.g. "x = 3" rather than "3 = x"
				lines.add((firstPositive(c) ? c : opposite).toString(names, "="));
			} else {
				lines.add(c.toString(names, c.strict ? ">" : ">="));
			}
		}
		return lines;
	}

	private static boolean firstPositive(Constraint c) {
		for (long a : c.coefficients) {
			if (a != 0) {
				return a > 0;
			}
		}
		return true;
	}

	private static long[] negate(long[] coefficients) {
		long[] negated = new long[coefficients.length];
		for (int i = 0; i < negated.length; i++) {
			negated[i] = -coefficients[i];
		}
		return negated;
	}

	private static long gcd(long a, long b) {
		return b == 0 ? a : gcd(b, a % b);
	}
}
