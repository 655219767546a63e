// Part of the stand-in for Uppaal's verifyta model checker: a zone as a difference-bound matrix.
package verifyta;

import java.util.Arrays;

/**
 * Entry [i][j] bounds x_i - x_j, clock 0 being the reference clock that is always 0. A bound is
 * encoded as (c << 1) | 1 for "<= c" and (c << 1) for "< c"; INF stands for no bound. Every
 * operation leaves the matrix closed (canonical).
 */
class Dbm {

	static final int INF = Integer.MAX_VALUE;
	static final int LE_ZERO = 1;

	private final int[][] d;

	/** The zone in which all n clocks are 0. */
	Dbm(int n) {
		d = new int[n + 1][n + 1];
		for (int[] row : d) {
			Arrays.fill(row, LE_ZERO);
		}
	}

	Dbm(Dbm other) {
		d = new int[other.d.length][];
		for (int i = 0; i < d.length; i++) {
			d[i] = other.d[i].clone();
		}
	}

	static int bound(int c, boolean weak) {
		return (c << 1) | (weak ? 1 : 0);
	}

	static int add(int a, int b) {
		if (a == INF || b == INF) {
			return INF;
		}
		return bound((a >> 1) + (b >> 1), (a & b & 1) == 1);
	}

	int get(int i, int j) {
		return d[i][j];
	}

	int size() {
		return d.length;
	}

	/** Lets time pass: the clocks lose their upper bounds. */
	void up() {
		for (int i = 1; i < d.length; i++) {
			d[i][0] = INF;
		}
	}

	/** Intersects with x_i - x_j (bound). */
	void constrain(int i, int j, int bound) {
		if (bound < d[i][j]) {
			d[i][j] = bound;
			close();
		}
	}

	/** x_i := value. */
	void reset(int i, int value) {
		for (int j = 0; j < d.length; j++) {
			d[i][j] = add(bound(value, true), d[0][j]);
			d[j][i] = add(d[j][0], bound(-value, true));
		}
		d[i][i] = LE_ZERO;
	}

	boolean isEmpty() {
		for (int i = 0; i < d.length; i++) {
			if (d[i][i] < LE_ZERO) {
				return true;
			}
		}
		return false;
	}

	boolean isIncludedIn(Dbm other) {
		for (int i = 0; i < d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (d[i][j] > other.d[i][j]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Drops the bounds beyond the largest constant each clock is compared with (max[0] = 0), which
	 * keeps the zone graph finite and reachability unchanged.
	 */
	void extrapolate(int[] max) {
		for (int i = 0; i < d.length; i++) {
			for (int j = 0; j < d.length; j++) {
				if (i == j || d[i][j] == INF) {
					continue;
				}
				if (d[i][j] > bound(max[i], true)) {
					d[i][j] = INF;
				} else if (d[i][j] < bound(-max[j], false)) {
					d[i][j] = bound(-max[j], false);
				}
			}
		}
		close();
	}

	private void close() {
		for (int k = 0; k < d.length; k++) {
			for (int i = 0; i < d.length; i++) {
				for (int j = 0; j < d.length; j++) {
					int viaK = add(d[i][k], d[k][j]);
					if (viaK < d[i][j]) {
						d[i][j] = viaK;
					}
				}
			}
		}
	}
}
