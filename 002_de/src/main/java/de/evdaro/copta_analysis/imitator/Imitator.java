/*
 * Runs the imitator executable as a child process and returns its combined output. Fluent setters
 * record the main file, an optional valuation file and option flags. getCommand assembles them in
 * a fixed order: executable, main file, valuation file, flags in the order they were added, then
 * any depth limit. setMainFile must be called before run or toString, because getCommand reads the
 * main file's path. Output is captured through a temporary file; run returns null when the timeout
 * expires.
 */
package de.evdaro.copta_analysis.imitator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Imitator {

	private static final Logger logger = LoggerFactory.getLogger(Imitator.class);

	/**
	 * Flags are kept in call order, and repeated calls add duplicates; setMode is the only method
	 * that removes an earlier entry.
	 */
	private List<String> parameters = new ArrayList<>();

	/**
	 * The default of 0 leaves the depth-limit option out.
	 */
	private int depthLimit;

	private File mainFile;

	private File parameterValuationFile;

	public Imitator setMainFile(File mainFile) {
		this.mainFile = mainFile;
		return this;
	}

	public Imitator setParameterValuationFile(File parameterValuationFile) {
		this.parameterValuationFile = parameterValuationFile;
		return this;
	}

	public Imitator counterexample() {
		parameters.add("-counterexample");
		return this;
	}

	public Imitator depthLimit(int limit) {
		this.depthLimit = limit;
		return this;
	}

	public Imitator incl() {
		parameters.add("-incl");
		return this;
	}

	public Imitator merge() {
		parameters.add("-merge");
		return this;
	}

	public Imitator outputResult() {
		parameters.add("-output-result");
		return this;
	}

	public Imitator outputStates() {
		parameters.add("-output-states");
		return this;
	}

	public String run(int timeout) {
		List<String> cmd = getCommand();
		logger.debug("Running imitator: {}", cmd);

		ProcessBuilder pb = new ProcessBuilder(cmd);
		// Error output is merged into the same stream, so it appears in the returned text and is
		// checked by the ERROR scan.
		pb.redirectErrorStream(true);

		try {
			// The output goes to a file, so the tool never blocks on a full pipe while it is awaited.
			File output = File.createTempFile("imitator", ".out");
			pb.redirectOutput(output);
			Process p = pb.start();
			// The timeout is in seconds; on expiry the process is destroyed and awaited, and its
			// output file is deleted.
			if (!p.waitFor(timeout, TimeUnit.SECONDS)) {
				p.destroy();
				p.waitFor();
				output.delete();
				return null;
			}

			StringBuilder imitatorOutput = new StringBuilder();
			// The output file is decoded as Cp1252.
			try (BufferedReader rdImitator = new BufferedReader(new InputStreamReader(new FileInputStream(output), "Cp1252"))) {

				String line = null;
				boolean error = false;
				while ((line = rdImitator.readLine()) != null) {
					// A single line containing "ERROR" makes the whole output get logged, yet it
					// is still returned.
					error |= line.contains("ERROR");
					imitatorOutput.append(line).append(System.lineSeparator());
				}

				if (error) {
					logger.error("Output of IMITATOR contains errors.");
					logger.error(imitatorOutput.toString());
				}
			} finally {
				// The temporary file is deleted whether reading succeeds or throws.
				output.delete();
			}

			return imitatorOutput.toString();
		} catch (Exception e) {
			// Every checked failure, including interruption while waiting, is rethrown unchecked.
			throw new RuntimeException("Running Imitator failed:", e);
		}
	}

	private List<String> getCommand() {
		List<String> cmd = new ArrayList<>();
		// The executable path is resolved against the working directory's parent.
		cmd.add(new File("../executables/imitator").getAbsolutePath());
		cmd.add(mainFile.getAbsolutePath());
		if (parameterValuationFile != null) {
			cmd.add(parameterValuationFile.getAbsolutePath());
		}
		cmd.addAll(parameters);
		// Passed only when depthLimit was called with a limit above 0.
		if (depthLimit > 0) {
			cmd.add("-depth-limit");
			cmd.add(String.valueOf(depthLimit));
		}

		return cmd;
	}

	/**
	 * Replaces the "-mode" pair of an earlier call, so only the last mode is passed.
	 */
	public Imitator setMode(String mode) {
		int earlier = parameters.indexOf("-mode");
		if (earlier >= 0) {
			// With ["-merge", "-mode", "a"], setMode("b") leaves ["-merge", "-mode", "b"].
			parameters.subList(earlier, earlier + 2).clear();
		}
		parameters.add("-mode");
		parameters.add(mode);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Each argument is followed by a space, so the text ends with one.
		for (String p : getCommand()) {
			str.append(p).append(' ');
		}

		return str.toString();
	}

}
