package de.evdaro.copta_analysis.imitator;

import de.evdaro.copta_analysis.model.pta.trace.PtaTrace;
import de.evdaro.copta_analysis.model.pta.trace.PtaTraceState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for imitator stuff
 *
 */
public class ImitatorUtil {

	private static final Logger logger = LoggerFactory.getLogger(ImitatorUtil.class);

	/**
	 * Private constructor to prevent instantiation
	 */
	private ImitatorUtil() {
	}

	/**
	 * Computes a valuation for reaching a certain location by taking the lower
	 * bound of each computed parameter range.
	 * 
	 * @param system
	 *            the component
	 * @param location
	 *            the desired state which should be reached
	 * @param statespaceFile
	 *            the file that contains the statespace computed with imitator
	 * @return the valuation leading the system to the desired location, or
	 *         {@code null} if the location is not reached
	 */
	public static Map<String, Integer> computeValuation(String system, String location, File statespaceFile) {
		// Each parameter is set to the lower end of its range, so a parameter with no lower bound
		// gets 0.
		Map<String, Integer> minMap = new HashMap<>();
		Map<String, Range> ranges = computeRanges(system, location, statespaceFile);
		if (ranges == null) {
			return null;
		}
		for (String param : ranges.keySet()) {
			Range r = ranges.get(param);
			minMap.put(param, r.lower);
		}
		return minMap;
	}

	/**
	 * Computes the constraints of a PTA that need to be satisfied for reaching a
	 * certain location
	 * 
	 * @param system
	 *            the component
	 * @param location
	 *            the desired state which should be reached
	 * @param statespaceFile
	 *            the file that contains the statespace computed with imitator
	 * @return the constraint leading the system to the desired location, or
	 *         {@code null} if the location is not reached
	 */
	public static Map<String, Range> computeRanges(String system, String location, File statespaceFile) {
		PtaTrace trace = new ImitatorRetiver().getTraceFromImitator(statespaceFile.getAbsolutePath(),
				nameToImitator(system, location));
		if (trace == null) {
			return null;
		}

		List<String> reachedStates = new ArrayList<>();
		for (PtaTraceState state : trace.getPtaStates()) {
			// Only states with exactly one location count as reached, so the goal must show up as
			// a state of its own.
			if (state.getLocations().size() == 1)
				reachedStates.add(state.getLocations().get(0));
			logger.trace(state.getLocations().get(0) + " size " + state.getLocations().size());
		}
		// The trace is fetched for the goal, but the goal must also be among the reached states,
		// or null is returned.
		if (!reachedStates.contains(system + "." + location)) {
			return null;
		}

		Map<String, Range> ranges = computeRanges(trace);
		// Every key starting with "clk" is treated as a clock and removed, including any parameter
		// whose name starts that way.
		ranges.keySet().removeIf(k -> k.startsWith("clk"));
		return ranges;
	}

	private static Map<String, Range> computeRanges(PtaTrace trace) {
		ArrayList<String> list = new ArrayList<>();
		// Only the last state of the trace supplies the constraints.
		PtaTraceState state = trace.getPtaStates().get(trace.getPtaStates().size() - 1);
		list.addAll(state.getClocks());
		list.addAll(state.getParameter());
		return computeRanges(list);
	}

	/**
	 * Computes the range of every variable bounded by the given imitator
	 * constraints. Constraints of other forms are ignored.
	 * 
	 * @param constraints
	 *            the constraints as printed by imitator
	 * @return the range of each variable
	 */
	public static Map<String, Range> computeRanges(Collection<String> constraints) {
		Map<String, Integer> minMap = new HashMap<>();
		Map<String, Integer> maxMap = new HashMap<>();

		// Only integer bounds with >=, > or = are read; other forms (for example with < or a
		// fraction) are skipped without notice.
		for (String constraint : constraints) {
			Matcher matcher = ImitatorUtil.left.matcher(constraint.trim());
			// "N >= x" or "N > x" puts an upper bound on x. A strict one is made inclusive, so "5
			// > p" gives max 4.
			if (matcher.matches()) {
				int bound = Integer.parseInt(matcher.group(1));
				boolean strict = matcher.group(2).equals(">");
				String name = matcher.group(3);
				if (strict) {
					bound--;
				}
				{
					// A name not yet bounded above starts at Integer.MAX_VALUE, which means
					// unbounded.
					int old = maxMap.getOrDefault(name, Integer.MAX_VALUE);
					maxMap.put(name, Math.min(old, bound));
				}
			} else {
				matcher = ImitatorUtil.right.matcher(constraint.trim());
				// "x >= N", "x > N" or "x = N" puts a lower bound on x. "p > 3" gives min 4, and
				// "p = 2" sets both min and max to 2.
				if (matcher.matches()) {
					String name = matcher.group(1);
					String cmp = matcher.group(2);
					int bound = Integer.parseInt(matcher.group(3));

					// A name not yet bounded below starts at 0, so negative lower bounds are lost.
					int oldMin = minMap.getOrDefault(name, 0);
					int oldMax = maxMap.getOrDefault(name, Integer.MAX_VALUE);
					if (cmp.equals(">")) {
						bound++;
					} else if (cmp.equals("=")) {
						// an equality also bounds the value from above
						maxMap.put(name, Math.min(oldMax, bound));
					}
					minMap.put(name, Math.max(oldMin, bound));
				}
			}
		}

		Map<String, Range> ranges = new HashMap<>();
		Set<String> params = new HashSet<>();
		params.addAll(minMap.keySet());
		params.addAll(maxMap.keySet());
		// Names bounded on one side only get the default for the other side, for example [3,
		// Integer.MAX_VALUE].
		for (String param : params) {
			int max = maxMap.getOrDefault(param, Integer.MAX_VALUE);
			int min = minMap.getOrDefault(param, 0);
			Range range = new Range(min, max);
			ranges.put(param, range);
			// An empty range, such as from "p > 5" and "4 >= p", is still returned after the
			// warning.
			if (max < min) {
				logger.warn("Imitator computed an inconsistent range {} for parameter {}", range, param);
			}
		}
		return ranges;
	}
	
	
	/**
	 * Converts the name of a location to its location name used in imitator.
	 * 
	 * @param system
	 *            the component
	 * @param location
	 *            the desired state which should be reached
	 * @return the imitator-representation of the location name
	 */
	public static String nameToImitator(String system, String location) {
		return system + "." + location;
	}

	/**
	 * Retrieves the location name of a imitator location name. Is the inverse
	 * function of {@link #nameToImitator(String, String)}.
	 * 
	 * @param fromImitator
	 *            the imitator-representation of the location name
	 * @return the plain location name
	 */
	public static String getLocation(String fromImitator) {
		// Splits at the first dot only: "sys.A.B" gives "A.B". A name with no dot is returned
		// whole.
		return fromImitator.substring(fromImitator.indexOf('.') + 1);
	}

	/**
	 * Identifiers must start with a letter, and bounds must be unsigned integers.
	 */
	private static final Pattern left = Pattern.compile("(\\d+)\\s*(>=|>)\\s*([a-zA-Z]+[a-zA-Z_0-9]*)");
	private static final Pattern right = Pattern.compile("([a-zA-Z]+[a-zA-Z_0-9]*)\\s*(=|>=|>)\\s*(\\d+)");
}
