/*
 * Builds text input files for the imitator tool from a PtaNetwork. A model file holds a clock and
 * parameter declaration, one automaton block per PTA, an initial-state constraint and an
 * unreachability property, with an optional minimize or maximize line. Valuation files hold one
 * "&name=value" line per entry. generateMainFileContent points the shared header builder at a
 * fresh StringBuilder, and appendNetwork with its helpers then write into it in order. Call min,
 * max or unreachable before generating, since the mode is read during generation; toString needs
 * at least one generation first.
 */
package de.evdaro.copta_analysis.imitator;

import de.evdaro.copta_analysis.model.Action;
import de.evdaro.copta_analysis.model.pta.Pta;
import de.evdaro.copta_analysis.model.pta.PtaLocation;
import de.evdaro.copta_analysis.model.pta.PtaNetwork;
import de.evdaro.copta_analysis.model.pta.PtaTransition;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;
import de.evdaro.parser.pcc.visitor.PCCtoImitatorVisitor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;

/**
 * Generates Imitator files.
 * 
 */
public class FileGenerator {

	private static final String TAB = "    ";

	private static final String NEWLINE = "\n";

	/**
	 * A row of stars wrapped in "(*" and "*)", written above and below the automaton and
	 * initial-state headings.
	 */
	private static final String LINE_OF_STARS = "(************************************************************)\n";

	/**
	 * Shared across all appends; each invariant and guard is turned into imitator constraint text
	 * through accept.
	 */
	private final PCCtoImitatorVisitor pccToImitatorConstraint = new PCCtoImitatorVisitor();

	private final PtaNetwork ptaNetwork;

	/**
	 * Target of every append helper; it stays null until generateMainFileContent assigns it.
	 */
	private StringBuilder header;

	/**
	 * With the default UNREACHABLE, no optimisation line is written.
	 */
	private Mode mode = Mode.UNREACHABLE;

	/**
	 * Read only when mode is MIN or MAX.
	 */
	private String optParam;

	public FileGenerator(PtaNetwork ptaNetwork) {
		this.ptaNetwork = ptaNetwork;
	}

	private void appendNetwork(PtaNetwork ptaNetwork) {
		// Empties whatever the builder held, so the network text starts the output.
		header.setLength(0);

		header.append("var").append(NEWLINE);

		if (!ptaNetwork.getClocks().isEmpty()) {
			header.append(collectionToString(ptaNetwork.getClocks())).append(" : clock;").append(NEWLINE);
		}

		// Feature parameters come first, then ordinary ones, in a single declaration: features [f]
		// and parameters [p] give "f, p : parameter;".
		List<String> params = new ArrayList<>(ptaNetwork.getFeatureParameters());
		params.addAll(ptaNetwork.getParameters());
		if (!params.isEmpty()) {
			header.append(collectionToString(params)).append(" : parameter;").append(NEWLINE);
		}

		// All automata are written before the initial state, whose constraint refers to their
		// names and initial locations.
		ptaNetwork.getAutomata().forEach(this::appendAutomaton);
		appendInitialState(ptaNetwork);
	}

	private void appendAutomaton(Pta automaton) {
		header.append(LINE_OF_STARS);
		header.append("automaton ").append(automaton.getName()).append(NEWLINE);
		header.append(LINE_OF_STARS);
		// Each label gets its type prefix through synclabToString.
		header.append("synclabs: ").append(collectionToString(automaton.getSynclabs(), this::synclabToString));
		header.append(";").append(NEWLINE);

		automaton.getLocations().forEach(this::appendLocation);

		header.append("end").append(NEWLINE);
	}

	private void appendLocation(PtaLocation loc) {
		header.append("loc ").append(loc.getName()).append(": invariant ");
		header.append(loc.getInvariant().accept(pccToImitatorConstraint));
		header.append(NEWLINE);

		loc.getTransitions().forEach(this::appendTransition);
	}

	private void appendTransition(PtaTransition transition) {
		header.append(TAB).append("when ");
		header.append(transition.getGuard().accept(pccToImitatorConstraint));

		Action action = transition.getAction();
		// A transition without an action gets no sync part.
		if (action != null) {
			header.append(" sync ").append(synclabToString(action));
		}

		// Each reset clock becomes an assignment: resets [x, y] give "do { x := 0, y := 0 }".
		Function<String, String> resetToUpdate = clk -> clk + " := 0";
		if (!transition.getResets().isEmpty()) {
			header.append(" do { ").append(collectionToString(transition.getResets(), resetToUpdate)).append(" }");
		}

		header.append(" goto ").append(transition.getTarget().getName()).append(";");

		header.append(NEWLINE);
	}

	private void appendInitialState(PtaNetwork ptaNetwork) {
		header.append(LINE_OF_STARS).append("(* Initial state *)").append(NEWLINE).append(LINE_OF_STARS);
		// Starting with True lets every later condition begin with "& ".
		header.append("init := True").append(NEWLINE);
		for (Pta pta : ptaNetwork.getAutomata()) {
			header.append(TAB).append("& loc[").append(pta.getName());
			header.append("] = ").append(pta.getInitalLocation().getName()).append(NEWLINE);
		}
		for (String clk : ptaNetwork.getClocks()) {
			header.append(TAB).append("& ").append(clk).append(" = 0").append(NEWLINE);
		}
		// Ordinary parameters are only bounded below by 0, while feature parameters are held
		// between 0 and 1.
		for (String param : ptaNetwork.getParameters()) {
			appendParameterConstraint(" >= 0", param);
		}
		for (String param : ptaNetwork.getFeatureParameters()) {
			appendParameterConstraint(" >= 0", param);
			appendParameterConstraint(" <= 1", param);
		}
	}

	private void appendParameterConstraint(String constraint, String param) {
		header.append(TAB).append("& ").append(param).append(constraint).append(NEWLINE);
	}

	/**
	 * Writes the content as UTF-8; an IOException is rethrown unchecked.
	 */
	public void generateMainFile(String pta, String location, File file) {
		String content = generateMainFileContent(pta, location);
		try {
			FileUtils.write(file, content, "UTF-8");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public String generateMainFileContent(String pta, String location) {
		StringBuilder file = new StringBuilder(4096);
		// Assigned before appendNetwork, because the helpers write through header and toString
		// later returns this same text.
		this.header = file;
		appendNetwork(ptaNetwork);

		// This semicolon closes the init constraint that appendInitialState left open.
		file.append(";").append(NEWLINE);

		// For pta "A" and location "err" this writes "property := unreachable loc[A] = err;".
		file.append("property := unreachable loc[").append(pta).append("] = ").append(location);
		file.append(";").append(NEWLINE);

		// MIN and MAX add a minimize or maximize call on optParam; UNREACHABLE adds nothing, so
		// the next newline leaves an empty line.
		switch (mode) {
		case MIN:
			file.append("minimize(").append(this.optParam).append(')');
			break;
		case MAX:
			file.append("maximize(").append(this.optParam).append(')');
			break;
		case UNREACHABLE:
		default:
			break;
		}
		file.append(NEWLINE);

		file.append("end").append(NEWLINE);
		return file.toString();
	}

	public void generateParameterValuationFile(Configuration features, File file) {
		String content = generateParameterValuationFileContent(features);
		try {
			FileUtils.write(file, content, "UTF-8");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * A true value maps to 1 and false to 0 under a "feature_" prefix, so {a=true} gives
	 * "&feature_a=1"; a null Boolean throws NullPointerException on unboxing.
	 */
	public String generateParameterValuationFileContent(Configuration features) {
		StringBuilder file = new StringBuilder();

		for (Map.Entry<String, Boolean> entry : features.entrySet()) {
			file.append("&").append("feature_" + entry.getKey()).append("=").append(entry.getValue() ? 1 : 0)
					.append(NEWLINE);
		}
		return file.toString();
	}

	public void generateParameterValuationFile(Map<String, Integer> parameterValuation, File file) {
		String content = generateParameterValuationFileContent(parameterValuation);
		try {
			FileUtils.write(file, content, "UTF-8");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public String generateParameterValuationFileContent(Map<String, Integer> parameterValuation) {
		StringBuilder file = new StringBuilder();

		for (Map.Entry<String, Integer> entry : parameterValuation.entrySet()) {
			Integer value = entry.getValue();
			// Null values are rejected with the parameter name in the message, and no text is
			// returned.
			if (value == null) {
				throw new IllegalArgumentException(
						"Null value found in parameter valuation for parameter " + entry.getKey());
			}
			file.append("&").append(entry.getKey()).append("=").append(value).append(NEWLINE);
		}
		return file.toString();
	}

	private String synclabToString(Action synclab) {
		// The action type's prefix is placed directly before the name, with no separator.
		return synclab.getType().asPrefix() + synclab.getName();
	}

	private static StringBuilder collectionToString(Collection<?> col) {
		return collectionToString(col, Object::toString);
	}

	/**
	 * Joins the mapped elements with ", ", so [x, y] gives "x, y"; an empty collection gives an
	 * empty builder.
	 */
	private static <T> StringBuilder collectionToString(Collection<T> col, Function<? super T, String> toString) {
		StringBuilder str = new StringBuilder();
		Iterator<T> iter = col.iterator();

		if (iter.hasNext()) {
			str.append(toString.apply(iter.next()));
			while (iter.hasNext()) {
				str.append(", ").append(toString.apply(iter.next()));
			}
		}

		return str;
	}

	@Override
	public String toString() {
		// Returns the text of the last generated main file.
		return header.toString();
	}

	/**
	 * min and max set both mode and parameter; unreachable keeps optParam, but it is no longer
	 * read.
	 */
	public void min(String param) {
		this.mode = Mode.MIN;
		this.optParam = param;
	}

	public void max(String param) {
		this.mode = Mode.MAX;
		this.optParam = param;
	}

	public void unreachable() {
		this.mode = Mode.UNREACHABLE;
	}

	/**
	 * The mode of the property.
	 * 
	 * Only applies to Imitator files.
	 *
	 */
	private enum Mode {
		UNREACHABLE, MIN, MAX
	}
}
