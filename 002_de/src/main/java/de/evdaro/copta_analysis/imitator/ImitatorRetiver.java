package de.evdaro.copta_analysis.imitator;

import de.evdaro.copta_analysis.model.pta.trace.PtaTrace;
import de.evdaro.copta_analysis.model.pta.trace.PtaTraceState;
import de.evdaro.copta_analysis.testsuite_gen.helper.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A class for executing and receiving results of an IMITATOR model check
 * execution.
 */
public class ImitatorRetiver {

	/**
	 * Finds the smallest depth limit in which a property of a model is satisfied.
	 * 
	 * @param imitatorFile            IMITATOR file, for which the smallest depth
	 *                                limit needs to find
	 * @param parameterValuationFile  Parameter file, which descripes the
	 *                                configuration
	 * @param maxTime                 Maximum time for the search (not enforced)
	 * @return Returns the depth limit or -1 if the property could not satisfied
	 */
	public int findDepthLimit(String imitatorFile, String parameterValuationFile, int maxTime) {

		// Generates the calling command
		List<String> commandList = new ArrayList<String>();
		// No depth limit and no output flags are passed here; the depth is read from the console
		// output instead.
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitatorFile);
		commandList.add(parameterValuationFile);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-PRP");

		// Executes the command and retrives the result
		return startDepthSearch(commandList, maxTime);
	}
	
	/**
	 * Method for calling IMITATOR in with a a parameter valuation file configured.
	 * 
	 * @param imitatorfile            IMITATOR model file, which want to check if a
	 *                                specific configuration is valid and satisfies
	 *                                all properties
	 * @param parameterValuationFile  Parameter file of the features
	 * @param depthlimit              A depth limit, which limits the scanning of the
	 *                                state space
	 * @param maxTime                 Maximum time for the search (not enforced)
	 * @param fullStateSpace          If the IMITATOR model should execute a full
	 *                                state space search, if the property violates
	 *                                a reachable state
	 * @return Returns the result of the IMITATOR model check execution
	 */
	public List<String> executeCommandWithPv(String imitatorfile, String parameterValuationFile, int depthlimit,
			int maxTime, Boolean fullStateSpace) {

		// Generates the calling command
		List<String> commandList = new ArrayList<String>();
		Boolean isLimited = false;
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitatorfile);
		commandList.add(parameterValuationFile);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-PRP");
		commandList.add("-output-result");
		commandList.add("-output-states");

		if (depthlimit > 0) {
			commandList.add("-depth-limit");
			// The requested limit is passed plus one, so 5 becomes -depth-limit 6.
			commandList.add((depthlimit + 1) + "");
			// Marks the run as limited: startProcess then reads all output and treats the property
			// as satisfied.
			isLimited = true;
		}

		// Executes the command and retrives the result
		return startProcess(commandList, fullStateSpace, maxTime, isLimited);
	}

	/**
	 * Executes a command to call IMITATOR and let the model check the state space
	 * 
	 * @param imitatorfile
	 *            Path to IMITATOR model file
	 * @param maxTime
	 *            Maximum time for the search (not enforced)
	 * @param fullStateSpace
	 *            If the IMITATOR model should execute a full state space search, if
	 *            the property violates a reachable state
	 * @return Returns the result of the IMITATOR execution
	 */
	public List<String> executeCommand(String imitatorfile, int maxTime, Boolean fullStateSpace) {

		// Generates the calling command
		List<String> commandList = new ArrayList<String>();
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitatorfile);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-output-result");
		commandList.add("-output-states");
		// This call runs in EF mode and passes no parameter valuation file.
		commandList.add("-mode");
		commandList.add("EF");

		// Executes the command and retrives the result
		return startProcess(commandList, fullStateSpace, maxTime, false);
	}

	/**
	 * Executes the command to call the IMITATOR model check in the terminal/console
	 * 
	 * @param commandList
	 *            List of string values, which represent the command to be executed
	 *            in the terminal/console
	 * @param fullStateSpace
	 *            If the IMITATOR model should execute a full state space search, if
	 *            the property violates a reachable state
	 * @param maxTime
	 *            Maximum time for the search (not enforced)
	 * @param isLimited
	 *            Informs whether is a full state space search configured (false),
	 *            or is a depth limited search configured (true)
	 * @return Returns the result of the IMITATOR model check.
	 */
	private List<String> startProcess(List<String> commandList, Boolean fullStateSpace, int maxTime, Boolean isLimited) {
		List<String> response = new ArrayList<String>();
		Boolean propertyIsSatisfied = false;

		// Starts the command and get the console output
		try {

			ProcessBuilder pb = new ProcessBuilder(commandList);
			// Merging stderr into stdout puts IMITATOR's error messages into the response that
			// checkResponseForError scans. One reader then drains both streams, so the process
			// cannot stall on a full error pipe.
			pb.redirectErrorStream(true);
			Process proc = pb.start();
			BufferedReader stdInput;
			String s;

			stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			// Reads the output
			while ((s = stdInput.readLine()) != null) {

				response.add(s);
				propertyIsSatisfied |= s.contains("Found a state violating the property");

				// If is no full state search, the model try return if a result was found
				if (!fullStateSpace && !isLimited) {
					// In early-stop mode the first violating state ends both the read and the
					// process. Only the output up to that line is returned.
					if (s.contains("Found a state violating the property")) {
						propertyIsSatisfied = true;
						proc.destroy();
						break;
					}
				}
			}

			stdInput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// If model is limited, the model will always be satisfiable
		if (isLimited) {
			// A depth-limited run counts as satisfied whatever the output says; only an error line
			// makes it return null.
			propertyIsSatisfied = true;
		}

		// Checks if IMITATOR run as expected and what the result of the model check is
		if (this.checkResponseForError(response)) {
			return null;
		} else if (!propertyIsSatisfied) {
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Checks the result of the model check, if IMITATOR reported an error or an
	 * unknown option.
	 * 
	 * @param response
	 *            List of string values which represents the result of the model
	 *            check
	 * @return Returns whether there is an error (true) or not (false)
	 */
	private boolean checkResponseForError(List<String> response) {
		boolean hasError = false;

		// Any line anywhere in the output that contains an error marker or "unknown option"
		// counts.
		for (int i = 0; i < response.size(); i++) {
			String line = response.get(i);

			if (line.contains("*** ERROR")) {
				hasError = true;
			} else if (line.contains("unknown option")) {
				hasError = true;
			}
		}

		return hasError;
	}

	/**
	 * Executes the command to call the IMITATOR model check in the terminal/console
	 * and returns the depth limit.
	 * 
	 * @param commandList
	 *            List of string values, which represent the command to be executed
	 *            in the termina/console
	 * @param maxTime
	 *            Maximum time for the search (not enforced)
	 * @return Returns the depth limit or -1 if the property has not been satisfied
	 */
	private int startDepthSearch(List<String> commandList, int maxTime) {
		List<String> response = new ArrayList<String>();
		Boolean propertyIsSatisfied = false;
		int depth = 0;

		// Calls the model check and gets the output
		try {

			ProcessBuilder pb = new ProcessBuilder(commandList);
			pb.redirectErrorStream(true);
			Process proc = pb.start();
			BufferedReader stdInput;
			String s;
			String postCount = "";

			stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			// Reads the output
			while ((s = stdInput.readLine()) != null) {
				response.add(s);

				// Line has the depth layer number
				if (s.contains("Computing post^")) {
					// Keeps the text after "Computing post^" up to its first space. Only the
					// latest such line is used when the violating state appears.
					postCount = s.replace("Computing post^", "").trim();
					postCount = postCount.substring(0, postCount.indexOf(" "));
				}

				// Checks if the property has been found
				if (s.contains("Found a state violating the property")) {
					propertyIsSatisfied = true;

					// At this moment the depth limit is in the string of postCount
					try {
						// The part after the first "0m" of that token is taken as the depth. If
						// parsing fails, depth stays 0 and 0 is returned instead of -1.
						postCount = postCount.substring((postCount.indexOf("0m") + 2));
						depth = Integer.parseInt(postCount);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					proc.destroy();
					break;
				}
			}

			stdInput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// No depth has been found
		if (!propertyIsSatisfied) {

			// Also reached when the process could not be started or read.
			return -1;
		}

		return depth;
	}

	/**
	 * Reads the file in the specified path and returns it list of lines
	 * 
	 * @param resultFilePath
	 *            Path to a file
	 * @return Returns the list of lines in the file
	 */
	public List<String> getResults(String resultFilePath) {

		List<String> results = new ArrayList<String>();
		// An unreadable file gives an empty list instead of an exception.
		try (Stream<String> stream = Files.lines(Paths.get(resultFilePath))) {
			results = stream.collect(Collectors.toList());
		} catch (IOException e) {

		}

		return results;
	}

	/**
	 * Parses the IMITATOR file and analyze the specific testgoal
	 * 
	 * @param filename
	 *            Path to a IMITATOR model file
	 * @param testGoal
	 *            The testgoal to be analyzed
	 * @return Returns a PtaRace, representation for the information of PTA traces
	 *         to the testgoal
	 */
	public PtaTrace getTraceFromImitator(String filename, String testGoal) {

		// Checks if file is given and exists
		PtaTrace trace = new PtaTrace();
		// Null, or a path that is not an existing regular file, gives null.
		if (filename == null || filename == "") {
			return null;
		} else {
			File file = new File(filename);
			if (!file.isFile()) {
				return null;
			}
		}

		// IMITATOR file is given
		PtaTrace statespace = getStateSpace(new File(filename), false);
		trace = getTraceFromStateSpace(statespace, testGoal);
		trace.setPathCondition(statespace.getPathCondition());
		return trace;
	}

	/*
	 * Gets all traces from a IMITATOR file
	 * 
	 * @param filename Path for a IMITATOR model file
	 * 
	 * @param testGoal Testgoal, which be analyzed
	 * 
	 * @param isInitialLocation If the testgoal is the initial location, (true)
	 * 
	 * @return Returns a list of all traces in the IMITATOR model file.
	 */
	public List<PtaTrace> getAllTracesFromImitator(String filename, String testGoal, boolean isInitialLocation) {

		// Checks if file is given and exists
		if (filename == null || filename == "") {
			return null;
		} else {
			File file = new File(filename);
			if (!file.isFile()) {
				return null;
			}
		}

		// Imitator file is given
		PtaTrace statespace = getStateSpace(new File(filename), isInitialLocation);
		return getAllTracesFromStateSpace(statespace, testGoal, isInitialLocation);
	}

	/**
	 * Analyzes the State space of a IMITATOR model files and computes them into a
	 * representation of a PTA trace.
	 * 
	 * @param stateSpaceFile
	 *            Path to the IMITATOR model file
	 * @param reachInitial
	 *            If the test case should reach the initial location (true)
	 * @return Returns a PtaTrace object with all traces within the model
	 */
	private PtaTrace getStateSpace(File stateSpaceFile, Boolean reachInitial) {

		// Parses the state-space file in two sections. The first holds state blocks, each made of
		// a "STATE n" line, a location line ending in "==>" and constraint lines, separated by
		// star lines. The second holds the transitions. States are stored in file order, so
		// indices differ from state numbers once a number is skipped. If the file cannot be read,
		// the trace comes back with nothing set.
		PtaTrace trace = new PtaTrace();
		try (BufferedReader br = new BufferedReader(new FileReader(stateSpaceFile))) {

			String line;

			/* States and Transition has to save in the following order: */
			/*
			 * s_{state} = (loc, clocks/parameter) -{transition}->s_{state}
			 */
			Boolean isState = false;
			Boolean isLocationDescription = false;
			Boolean islastLocationLine = false;
			Boolean isTransitionDescription = false;
			Boolean isParameterProjection = false;

			Boolean isInitial = false; // Stores if a state is the initial state
			Boolean isParameterState = false;
			Boolean saveState = false;
			List<String> locations = new ArrayList<String>();
			List<String> clocks = new ArrayList<String>();
			List<String> parameter = new ArrayList<String>();
			List<PtaTraceState> tracesStates = new ArrayList<PtaTraceState>();
			Map<String, Boolean> pathCondition = new HashMap<String, Boolean>();
			int currentStateNumber = 0;
			int lastStateNumber = 0;
			int countStates = 0;
			int missingStates = 0;

			/*
			 * Stores for each state number how many state numbers are missing before it
			 * (for example 0,1,2,4,5 misses 3), so the state numbers of the transitions
			 * can be mapped to the indices of the stored states.
			 */
			Map<Integer, Integer> missingStateCount = new HashMap<Integer, Integer>();

			// Reading the lines from the file
			while ((line = br.readLine()) != null) {

				// Each line has its own catch, so a malformed line is printed and skipped while
				// reading continues.
				try {

					// Throwing the unnecessary lines away
					line = line.trim();
					// The separator line of stars begins with "/", so it is not dropped here and
					// reaches the separator branch below.
					if (line.startsWith("*") || line.isEmpty()) {
						continue;
					}
					if (line.contains("DESCRIPTION OF THE STATES")) {
						continue;
					}

					// This check must come after the header skip above, because "DESCRIPTION OF
					// THE STATES" also contains "STATE".
					if (line.contains("STATE")) {

						// Extract the number and converts into a int
						isState = true;
						// The number follows "STATE", so "STATE 4:" gives 4. Gaps add up: in
						// 0,1,2,4,5 the jump from 2 to 4 adds 4-2-1 = 1, so both 4 and 5 are
						// stored with 1 missing.
						currentStateNumber = Integer.parseInt(line.replace("STATE", "").replace(":", "").trim());
						if (currentStateNumber > (lastStateNumber + 1)) {
							missingStates += currentStateNumber - lastStateNumber - 1;
						}
						missingStateCount.put(currentStateNumber, missingStates);
						lastStateNumber = currentStateNumber;
						countStates += 1;
						if (line.contains("STATE 0")) {
							isInitial = true;
						}
						isLocationDescription = true;

					} else if (line.contains("==>")) {

						// The location line ends with "==>". It is split into locations in the
						// state block below during this same pass, and the lines after it are
						// constraints.
						islastLocationLine = true;
						isParameterState = true;

					} else if (line.contains("Projection onto the parameters:")) {

						// The projection header itself is skipped. Clearing isState keeps the
						// projection lines out of the clock and parameter lists.
						isParameterProjection = true;
						isState = false;
						continue;

					} else if (line.contains(
							"/************************************************************")) {

						/*
						 * Stars means: The information of state i are given from line to line and stored
						 * in a List. if there are any states are added into the list, so store into a
						 * node. Generates a state, which catch the informations of the locations,
						 * clocks/parameter
						 */
						if (locations != null && locations.size() > 0) {
							// A state is only saved when locations were read, so separators before
							// the first state create no empty state.
							saveState = true;
							isParameterState = false;
							isState = false;
							isParameterProjection = false;
							isLocationDescription = false;
						}

					} else if (line.contains("DESCRIPTION OF THE TRANSITIONS")) {

						/*
						 * The last state is added to the states list, afterwards the transitions
						 * are read.
						 */
						isState = false;
						// The last state is only flushed when the transition header appears. The
						// saveState check below keeps this header line out of transition parsing.
						saveState = true;
						isParameterProjection = false;
						isTransitionDescription = true;
					}

					// State will be filled with location and clock/parameter
					if (isState) {

						// Lines between the STATE line and the "==>" line are ignored. After
						// "==>", a constraint line goes to the parameters if it contains the
						// parameter prefix, otherwise to the clocks.
						if (isLocationDescription) {

							if (islastLocationLine) {

								// Saving the current location of state i to generate a node
								locations = this.getListOfLocations(line);
								islastLocationLine = false;
								isLocationDescription = false;
							}

						} else if (isParameterState && line.contains(Constants.PARAMETERPREFIX)) {

							// Filling list with parameters
							parameter.add(getParameter(line));


						} else if (isParameterState && !line.contains(Constants.PARAMETERPREFIX)) {

							// Filling list with clocks
							clocks.add(getClockConstraint(line));
						}
					}

					// Transitions are parsed only after the header, and never on a line that
					// flushes a state.
					if (isTransitionDescription & !saveState) {

						// A transition has been found
						tracesStates = this.getTransition(line, tracesStates, missingStateCount, reachInitial);
						if (tracesStates == null) {
							return null;
						}
					}

					if (saveState) {

						// Saves all informations about a state in a new node state
						PtaTraceState tmpState = new PtaTraceState();
						// The collected lists are copied into fresh ones before they are replaced
						// below, so each stored state holds its own lists.
						List<String> locs = new ArrayList<String>();
						List<String> paras = new ArrayList<String>();
						List<String> clocksTmp = new ArrayList<String>();

						if (locations != null) {

							Iterator<String> itLocs = locations.iterator();
							while (itLocs.hasNext()) {
								locs.add(itLocs.next());
							}
							tmpState.setLocations(locs);
						}

						if (clocks != null) {

							Iterator<String> itClocks = clocks.iterator();
							while (itClocks.hasNext()) {
								clocksTmp.add(itClocks.next());
							}
							tmpState.setClocks(clocksTmp);
						}

						if (parameter != null) {

							Iterator<String> itParas = parameter.iterator();
							while (itParas.hasNext()) {
								paras.add(itParas.next());
							}
							tmpState.setParameter(paras);
						}

						// Adding the state into the list
						tracesStates.add(tmpState);

						// Resets the lists for the next state and refresh
						clocks = new ArrayList<String>();
						locations = new ArrayList<String>();
						parameter = new ArrayList<String>();
						saveState = false;
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Save all states before adding transitions into the PtaTrace object
			trace.setPathCondition(pathCondition);
			trace.setPtaStates(tracesStates);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return trace;
	}

	/**
	 * Gets all traces from trace from IMITATOR model file
	 * 
	 * @param statespace
	 *            The state space read from an IMITATOR state file
	 * @param testGoal
	 *            Specifies the analyzed testgoal
	 * @param isInitialLocation
	 *            If the testgoal is the initial location, then get single initial
	 *            trace in one list
	 * @return Returns a list of traces
	 */
	private List<PtaTrace> getAllTracesFromStateSpace(PtaTrace statespace, String testGoal, boolean isInitialLocation) {

		List<PtaTrace> traces = new ArrayList<PtaTrace>();
		// Turns a goal such as "[P1 = loc2]" into "P1.loc2", the form produced by
		// getListOfLocations.
		String testGoalConverted = testGoal.replace("[", "").replace("]", "").replace(" = ", ".");

		List<PtaTraceState> allStates = statespace.getPtaStates();
		int statespaceSize = allStates.size();
		// The scan runs from the highest index down, so targetStates lists the matches in
		// descending order.
		List<Integer> targetStates = new ArrayList<Integer>();

		/*
		 * Searches from the end of the state space and saves all potential target
		 * states
		 */
		for (int i = statespaceSize - 1; i > -1; i--) {

			PtaTraceState state = allStates.get(i);
			if (state.getLocations().contains(testGoalConverted)) {
				targetStates.add(i);
			}
		}

		// Builds for all target states traces
		for (Integer sNbr : targetStates) {

			PtaTrace trace = new PtaTrace();
			List<PtaTraceState> states = new ArrayList<PtaTraceState>();
			trace.setTestgoal(testGoal);

			int currentState = sNbr;

			// If the inital locatin is the testgoal, add the initial and one trace only
			if (isInitialLocation) {

				// For an initial-location goal only index 0 is used: it gives a single-state trace
				// plus every backward trace from getTraceForInitial. All other matches are
				// skipped.
				if (currentState == 0) {
					states.add(allStates.get(currentState));
					trace.setPtaStates(states);
					traces.add(trace);
					traces.addAll(getTraceForInitial(allStates, currentState, testGoal));
					continue;
				}

				continue;
			}
			// Add all state to the trace, which would be reached before
			if (allStates.get(currentState) == null || allStates.get(currentState).getPreviousStates() == null
					|| allStates.get(currentState).getPreviousStates().size() <= 0
					|| allStates.get(currentState).getPreviousStates().get(0) == null) {
				// A match without predecessors yields a trace only at index 0, and at that point
				// its state list is still empty.
				if (currentState == 0) {
					Collections.reverse(states);
					trace.setPtaStates(states);
					traces.add(trace);
				}
				continue;

			}

			states.add(allStates.get(currentState));
			// Only one step back along the first predecessor is taken. A trace [initial, target]
			// is produced only when that predecessor is index 0.
			currentState = allStates.get(currentState).getPreviousStates().get(0);

			if (currentState == 0) {
				states.add(allStates.get(currentState));
				Collections.reverse(states);
				trace.setPtaStates(states);
				traces.add(trace);
			}

		}

		// Returns all traces to the testgoal
		return traces;
	}

	/**
	 * If the test goal is the initial location, generates from the target state all
	 * possible backward traces to initial state from the final target state.
	 * 
	 * @param allStates
	 *            All PTA states
	 * @param currentState
	 *            The nr of the state with the testgoal
	 * @param testgoal
	 *            The testgoals, which represents a initial location
	 * @return Returns all possible traces, which reaches the initial state from the
	 *         final target state
	 */
	private List<PtaTrace> getTraceForInitial(List<PtaTraceState> allStates, int currentState, String testgoal) {

		// Might be more than one trace to the initial state
		List<PtaTrace> traces = new ArrayList<PtaTrace>();

		// Starting from each predecessor of the target, the walk follows the first predecessor not
		// yet visited. It stops at index 0, at a state with no predecessors, or at one whose
		// predecessors are all visited, so a trace may end before the initial state.
		if (allStates.get(currentState) == null || allStates.get(currentState).getPreviousStates() == null
				|| allStates.get(currentState).getPreviousStates().size() <= 0) {
			return traces;
		}

		for (Integer previousState : allStates.get(currentState).getPreviousStates()) {

			List<Integer> traversedStates = new ArrayList<Integer>();
			PtaTrace traceFromInitial = new PtaTrace();
			traceFromInitial.setTestgoal(testgoal);
			List<PtaTraceState> statesFromInitial = new ArrayList<PtaTraceState>();

			// Save the last and current state to the trace
			statesFromInitial.add(allStates.get(currentState));
			int previousCurrentState = previousState;
			statesFromInitial.add(allStates.get(previousCurrentState));
			// traversedStates keeps the walk from entering a state twice, so a cycle in the state
			// space ends the walk.
			traversedStates.add(previousCurrentState);

			// Backtrace from current state to initial state
			while (previousCurrentState != 0) {

				if (allStates.get(previousCurrentState) == null
						|| allStates.get(previousCurrentState).getPreviousStates() == null
						|| allStates.get(previousCurrentState).getPreviousStates().size() <= 0) {
					break;
				}

				// Get the next not visited node
				int i = 0;
				boolean noNextState = false;
				while (traversedStates.contains(allStates.get(previousCurrentState).getPreviousStates().get(i))) {
					i += 1;

					if (i > (allStates.get(previousCurrentState).getPreviousStates().size() - 1)) {
						noNextState = true;
						break;
					}
				}

				if (noNextState) {
					break;
				}

				previousCurrentState = allStates.get(previousCurrentState).getPreviousStates().get(i);
				traversedStates.add(previousCurrentState);
				statesFromInitial.add(allStates.get(previousCurrentState));
			}

			// Reveres the list and sets it into the trace
			Collections.reverse(statesFromInitial);
			traceFromInitial.setPtaStates(statesFromInitial);
			traces.add(traceFromInitial);
		}

		return traces;
	}

	/**
	 * Gets the trace to the test goal from a statespace and sets it into a PtaTrace
	 * object
	 * 
	 * @param statespace
	 *            Complete state space of IMITATOR model file
	 * @param testGoal
	 *            The testgoal, which be searched
	 * @return A PtaTrace object with the information about the trace and path of
	 *          the PTA
	 */
	private PtaTrace getTraceFromStateSpace(PtaTrace statespace, String testGoal) {
		PtaTrace trace = new PtaTrace();
		String testGoalConverted = testGoal.replace("[", "").replace("]", "").replace(" = ", ".");
		List<PtaTraceState> states = new ArrayList<PtaTraceState>();

		List<PtaTraceState> allStates = statespace.getPtaStates();
		int statespaceSize = allStates.size();
		// If no state above index 0 contains the goal, targetState stays 0 and the trace holds
		// only the initial state; index 0 itself is never tested. An empty state list gives an
		// empty trace.
		int targetState = 0;

		/*
		 * Searches from the end of the state space for the last state containing the
		 * testgoal.
		 */
		for (int i = statespaceSize - 1; i > 0; i--) {

			PtaTraceState state = allStates.get(i);
			if (state.getLocations().contains(testGoalConverted)) {
				targetState = i;
				break;
			}
		}

		// Adds target state, adds the target state to the state list
		if (!allStates.isEmpty()) {
			states.add(allStates.get(targetState));
		}

		// Startstate has been reached
		if (targetState == 0) {
			trace.setPtaStates(states);
			return trace;
		}

		// To the target state has not been reached, some steps has to execute
		int currentState = targetState;
		boolean hasLoop = false;
		while (allStates != null && allStates.get(currentState) != null
				&& allStates.get(currentState).getPreviousStates() != null
				&& allStates.get(currentState).getPreviousStates().size() > 0
				&& allStates.get(currentState).getPreviousStates().get(0) != null) {

			int lastState = currentState;
			currentState = allStates.get(currentState).getPreviousStates().get(0);

			// When a state is reached again, the other predecessors of the previous state are
			// tried in order. The last one tried is added even if it is already in the list.
			if (states.contains(allStates.get(currentState))) {

				// Loop was found
				int i = 1;
				while (states.contains(allStates.get(currentState))
						&& allStates.get(lastState).getPreviousStates().size() > i) {
					currentState = allStates.get(lastState).getPreviousStates().get(i);
					i += 1;
				}
				states.add(allStates.get(currentState));
			} else {
				states.add(allStates.get(currentState));
			}

			// At this moment, the start state reached
			if (currentState == 0) {
				break;
			}
		}

		// Reverse the states, so the start state is the first
		Collections.reverse(states);
		trace.setPtaStates(states);
		return trace;
	}

	/**
	 * Extracts from the line of a IMITATOR state file the location of the state.
	 * 
	 * @param line
	 *            Line, which contains the information about the locations of the
	 *            other PTA processes
	 * @return Returns a List of all locations, which exists in this state
	 */
	private List<String> getListOfLocations(String line) {
		// "P1: loc2, P2: loc3 ==>" yields "P1.loc2" and "P2.loc3". Each pass cuts the process name
		// at ":" and the location at "," or " ==>", until only "==>" remains. Any exception gives
		// null.
		List<String> locations = new ArrayList<String>();
		try {
			do {
				if (line.length() <= 0) {
					/*
					 * If there are more locations, the next location will generate. If there is no
					 * more location; will return with a nodelist with locations
					 */
					return locations;
				}

				String tmp = "";
				int divider = 0;
				if (line.indexOf(":") != -1) {
					divider = line.indexOf(":");
				} else if (line.indexOf(" ==>") != -1) {
					divider = line.indexOf(" ==>");
				} else {
					// Breaks and returns the nodelist with locations
					return locations;
				}

				// Location
				tmp += line.substring(0, divider);
				line = line.substring(divider + 1).trim();

				tmp += ".";
				// State.
				if (line.indexOf(",") != -1) {
					divider = line.indexOf(",");
				} else if (line.indexOf(" ==>") != -1) {
					divider = line.indexOf(" ==>");
				}
				tmp += line.substring(0, divider);
				line = line.substring(divider + 1).trim();
				locations.add(tmp);

			} while (!line.trim().equals("==>"));

		} catch (Exception ex) {
			return null;
		}

		return locations;
	}

	/**
	 * Reads the transition between the states and sorts them in the right sequence
	 * 
	 * @param line
	 *            Line, which contains the information of a transition between to
	 *            nodes
	 * @param states
	 *            All states of the PTA trace
	 * @param mapMissingStates
	 *            Informs the number of missing state numbers before the state,
	 *            which read
	 * @param reachInitial
	 *            If the test goal were set to the initial location (true)
	 * @return Returns all states with informations about there previous and next
	 *         states and transitions to the following states
	 */
	private List<PtaTraceState> getTransition(String line, List<PtaTraceState> states,
			Map<Integer, Integer> mapMissingStates, Boolean reachInitial) {

		int start = 0;
		int target = 0;
		String transition = "";
		String startNumber = "";
		String targetNumber = "";

		// Extract for the start and target state the number, which represents the
		// states
		try {
			// Transition lines look like s_3 -> s_5 via "a". The start number is read between the
			// two-character prefix and the arrow, and the target number starts five characters
			// after the arrow. That example gives 3 and 5, and text from "via" onward is cut off.
			startNumber = line.substring(2, line.indexOf("->")).trim();
		} catch (Exception ex) {

		}
		try {
			int divider = 0;
			if (line.indexOf("via") > -1) {
				divider = line.indexOf("via");
			} else {
				divider = line.length();
			}
			targetNumber = line.substring(line.indexOf("->") + 5, divider).trim();
		} catch (Exception ex) {

		}

		try {
			// Lines whose numbers do not parse, including lines that are not transitions, leave
			// the states unchanged.
			start = Integer.parseInt(startNumber);
		} catch (Exception ex) {
			return states;
		}
		try {
			target = Integer.parseInt(targetNumber);
		} catch (Exception ex) {
			return states;
		}

		// Maps the state numbers to the indices of the stored states
		start -= mapMissingStates.getOrDefault(start, 0);
		target -= mapMissingStates.getOrDefault(target, 0);

		// Merging previous and next states
		List<Integer> previousStates;
		if (states.size() > target && states.get(target) != null && states.get(target).getPreviousStates() != null) {
			previousStates = states.get(target).getPreviousStates();
		} else {
			previousStates = new ArrayList<Integer>();
		}
		List<Integer> nextStates;
		if (states.size() > start && states.get(start) != null && states.get(start).getNextStates() != null) {
			nextStates = states.get(start).getNextStates();
		} else {
			nextStates = new ArrayList<Integer>();
		}

		// Add the start state to the list of the previous target
		if (start < target || (reachInitial && target == 0) || previousStates.size() == 0) {
			if (!previousStates.contains(start)) {
				previousStates.add(start);
			}
		}

		// Removing previous states with a higher number than the target, while more
		// than one previous state remains
		if (previousStates.size() > 1) {
			for (int i = 0; i < previousStates.size(); i++) {

				if (previousStates.get(i) > target) {
					previousStates.remove(i);
				}

				if (previousStates.size() < 2) {
					break;
				}
			}
		}

		// Setting them back to the PtaState object in the list PtaStates
		if (states.get(target) != null) {
			states.get(target).setPreviousStates(previousStates);
		}

		if (!nextStates.contains(target)) {
			nextStates.add(target);
		}
		if (states.get(start) != null) {
			states.get(start).setNextStates(nextStates);
		}

		try {
			if (start < states.size()) {
				List<String> transitions = new ArrayList<String>();
				if (states.get(start).getTransitions() != null) {
					transitions = states.get(start).getTransitions();
				}
				transitions.add(line);
				states.get(start).setTransitions(transitions);
			}
		} catch (Exception ex) {

		}

		return states;
	}

	// Extract the Clock/Parameter constraint from line
	private String getClockConstraint(String line) {
		try {
			// Drops a leading "&" conjunction sign, so "& x <= 5" becomes "x <= 5"; other lines
			// pass through unchanged.
			if (!line.startsWith("&"))
				return line;
			else {
				return line.substring(1).trim();
			}

		} catch (Exception ex) {
		}

		return null;
	}

	// Extract the parameter constraint from line
	private String getParameter(String line) {
		try {
			// Follows the same rule as getClockConstraint.
			if (!line.startsWith("&")) {
				return line;
			} else {
				return line.substring(1).trim();
			}

		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Moves from a node, which represents the state name, the information about the
	 * values of the parameterand
	 * 
	 * @param parameters
	 *            String formatted line from IMITATOR model file, from last states,
	 *            which parameter / features are turned on or off
	 * @param features
	 *            Name and value of parameter of features
	 * @return Returns the name and value of parameter of required features.
	 */
	public Map<String, Boolean> getPathConditionFromState(List<String> parameters, Map<String, Boolean> features) {

		// Only exact "= 1" or "= 0" feature constraints count; bounds with >= or <= and lines
		// without the feature prefix are skipped. For example, "& <prefix>A = 1" adds A -> true.
		// Entries already in features are kept, and the same map is filled and returned.
		if (parameters == null) {
			return null;
		}
		if (features == null) {
			// A null map is replaced by a new, empty one.
			features = new HashMap<String, Boolean>();
		}

		for (String parameter : parameters) {
			parameter = parameter.replace("&", "");
			if (!parameter.contains(Constants.FEATUREPARAMETERPREFIX) || parameter.contains(">=")
					|| parameter.contains("<=")) {
				continue;
			} else {
				parameter = parameter.replace(Constants.FEATUREPARAMETERPREFIX, "").trim();
			}

			if ((parameter.contains("= 1"))) {
				parameter = parameter.replace("= 1", "").trim();
				if (!features.containsKey(parameter)) {
					features.put(parameter, true);
				}
			} else if ((parameter.contains("= 0"))) {
				parameter = parameter.replace("= 0", "").trim();
				if (!features.containsKey(parameter)) {
					features.put(parameter, false);
				}
			}
		}

		return features;
	}
}
