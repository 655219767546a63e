package de.evdaro.copta_analysis.uppaal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Builds and runs one verifyta command line. Every setter and option returns this, so calls can be
 * chained before run.
 */
public class Uppaal {

	/**
	 * Options are passed in the order they were added, after the model and query paths. Adding an
	 * option twice passes it twice.
	 */
	private List<String> parameters = new ArrayList<>();
	private File modelFile;
	private File queryFile;

	public Uppaal setModelFile(File modelFile) {
		this.modelFile = modelFile;
		return this;
	}

	public Uppaal setQueryFile(File queryFile) {
		this.queryFile = queryFile;
		return this;
	}

	/**
	 * -t<int>
	 * Set trace options, if state traces are enabled (-t 1)
	 * <p>
	 * 0  fastest
	 * 1  fast, all transitions (default)
	 * 2  shortest, all transitions
	 * 6  shortest, as few transitions as possible
	 * 3  fast, random
	 * 7  shortest, random, all transitions
	 * 4  unvisited first
	 * 8  shortest, random, few transitions
	 * 5  conservative
	 * 9  shortest, most transitions
	 * 10  fastest, most transitions
	 */
	public Uppaal printTrace(int type) {
		// The number is joined to the flag with no space, e.g. printTrace(2) adds "-t2".
		parameters.add("-t" + type);
		return this;
	}


	/**
	 * -T
	 * When using timed automata, try to reuse smaller symbolic traces,
	 * and avoid exploring the full sate space.
	 */
	public Uppaal reuseStateSpace() {
		parameters.add("-T");
		return this;
	}

	/**
	 * -y Always print symbolic states (zones) instead of concrete states
	 */
	public Uppaal symbolicTraces() {
		parameters.add("-y");
		return this;
	}


	/**
	 * -X<prefix> Save the traces to files using the given prefix.
	 */
	public Uppaal saveTrace(String prefix) {
		parameters.add("-X"+prefix);
		return this;
	}

	/**
	 * timeout is in seconds. A run that takes longer is ended and throws.
	 */
	public List<String> run(int timeout) {
		List<String> cmd = new ArrayList<>();
		List<String> uppaalOutput = new ArrayList<>();
		// This path is resolved against the JVM's working directory, so verifyta must sit in
		// ../executables relative to where the program was started.
		cmd.add(new File("../executables/verifyta").getAbsolutePath());
		// modelFile must be set first. This line runs before the try block, so a null here is not
		// wrapped in the "Running Uppaal failed" exception.
		cmd.add(modelFile.getAbsolutePath());
		if (queryFile != null) {
			cmd.add(queryFile.getAbsolutePath());
		}
		cmd.addAll(parameters);

		ProcessBuilder pb = new ProcessBuilder(cmd);
		// Merging stderr into stdout puts verifyta's error messages into the returned lines, where
		// UppaalResultHandler searches for them.
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
				// A run that outlasts the timeout is ended, so that it neither hangs the caller nor
				// passes for a finished run.
				p.destroyForcibly();
				throw new TimeoutException("verifyta did not finish within " + timeout + " s");
			}
			String line = null;
			try (BufferedReader rdUppaal = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
				while ((line = rdUppaal.readLine()) != null) {
					uppaalOutput.add(line);
				}
			}

			return uppaalOutput;
		} catch (Exception ex) {
			// Any I/O, interrupt or timeout failure is rethrown unchecked, with the cause attached.
			throw new RuntimeException("Running Uppaal failed:", ex);
		}
	}

	/**
	 * Writes a single reachability query line, e.g. "E<>" + "proc_A.l1" gives "E<>proc_A.l1". A
	 * write failure is only printed, and the method returns normally.
	 */
	public static void createQueryFile(File file, String locationName) {
		List<String> content = Arrays.asList("E<>" + locationName);
		try {
			Files.write(file.toPath(), content, StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
