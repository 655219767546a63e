package eval;

import java.util.Locale;

/**
 * Shared helpers of the evaluations: memory in use and runtimes as text.
 */
public class EvalUtil {

	/**
	 * Heap memory in use, in bytes.
	 */
	public static long getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		return runtime.totalMemory() - runtime.freeMemory();
	}

	/**
	 * Formats a runtime in nanoseconds as seconds, e.g. 1,234,567,000 ns gives "1.234567". The
	 * decimal point is always a dot, so the text can stand in a CSV line.
	 */
	public static String format(long nanoseconds) {
		return String.format(Locale.ROOT, "%.6f", nanoseconds / 1e9);
	}
}
