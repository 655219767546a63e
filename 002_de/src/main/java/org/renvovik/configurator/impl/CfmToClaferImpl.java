/*
 * Translates a cardinality-based feature model into Clafer source text, and loads a compiled
 * Clafer model back as an AST. claferizeFM walks the feature tree recursively from the root,
 * naming features with an f_ prefix and attributes with an a_ prefix plus a domain suffix. It then
 * appends the cross-tree constraints and the boolean constraints as bracketed Clafer constraints.
 * Enum attributes add abstract declarations to the EnumDecl field during the walk, and claferizeFM
 * places those ahead of the feature tree. returnModel runs the external clafer command on a .cfr
 * file and reads the .js file it produces with the Clafer Javascript reader.
 */
package org.renvovik.configurator.impl;

import java.io.File;
import java.io.IOException;

import org.renvovik.configurator.api.CfmToClafer;
import org.renvovik.fm.And;
import org.renvovik.fm.ArithVar;
import org.renvovik.fm.Attribute;
import org.renvovik.fm.BiImpl;
import org.renvovik.fm.BoolExpr;
import org.renvovik.fm.BoolVar;
import org.renvovik.fm.CrossTreeConstraint;
import org.renvovik.fm.DoubleParam;
import org.renvovik.fm.Eq;
import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;
import org.renvovik.fm.Geq;
import org.renvovik.fm.Gt;
import org.renvovik.fm.Impl;
import org.renvovik.fm.Int;
import org.renvovik.fm.IntParam;
import org.renvovik.fm.Leq;
import org.renvovik.fm.Lt;
import org.renvovik.fm.Mult;
import org.renvovik.fm.Neg;
import org.renvovik.fm.Not;
import org.renvovik.fm.Or;
import org.renvovik.fm.Real;
import org.renvovik.fm.Str;
import org.renvovik.fm.Sum;
import org.renvovik.fm.Xor;
import org.renvovik.fm.util.FmSwitch;
import org.clafer.ast.AstModel;
import org.clafer.javascript.Javascript;
import org.clafer.javascript.JavascriptFile;
import org.stringtemplate.v4.ST;

public class CfmToClaferImpl implements CfmToClafer {

	/**
	 * Feature model from the latest claferizeFM call; returnFM returns null until the first call.
	 */
	private FM fm;

	/**
	 * Collects one abstract enum declaration block per enum attribute; claferizeDomain appends to
	 * it while the tree is walked.
	 */
	private String EnumDecl = "";

	/**
	 * Model from the latest successful returnModel call; it is returned again for any later file
	 * name that does not end in .cfr.
	 */
	private AstModel ClaferModel;

	public FM returnFM() {
		return fm;
	}

	/**
	 * Compiles a .cfr file with "clafer -k -m choco", then reads the .js file that has the same
	 * base name. Any other file name skips all work. Compiler start failure, a non-zero exit or an
	 * unreadable output file each end in an IllegalStateException.
	 */
	public AstModel returnModel(String filename) {

		if (filename.endsWith(".cfr")) {

			try {
				// Call Clafer compiler
				Process compilerProcess = Runtime.getRuntime().exec(
						"clafer -k -m choco " + filename);
				// Blocks until the compiler exits, so its output is complete before it is read
				// below.
				compilerProcess.waitFor();
				if (compilerProcess.exitValue() != 0) {
					throw new IllegalStateException(
							"Clafer compilation error: make sure your model is correct. Aborting...");
				}
			} catch (Exception e) {
				// Every exception from the try block is caught here, including the exit-code
				// exception thrown just above, so each of them surfaces with this message.
				throw new IllegalStateException(
						"Abnormal Clafer compiler termination. Aborting...");
			}

			// The .cfr check guarantees that a dot exists; for example, dir/model.cfr becomes
			// dir/model.js.
			int extPos = filename.lastIndexOf(".");
			if (extPos != -1) {
				filename = filename.substring(0, extPos) + ".js";
			}

			// Read output file (Clafer AST)
			File inputFile = new File(filename);
			// The generated .js file is deleted when the JVM exits, not after reading.
			inputFile.deleteOnExit();
			JavascriptFile javascriptFile = null;

			try {
				javascriptFile = Javascript.readModel(inputFile);

			} catch (IOException e) {
				throw new IllegalStateException(
						"Error: Couldn't read from js-file. Aborting ...");
			}

			ClaferModel = javascriptFile.getModel();

		}
		return ClaferModel;
	}

	public String claferizeFM(FM fm) {
		this.fm = fm;
		// The enum declarations are this model's alone, also when the instance is reused.
		EnumDecl = "";
		int tabCount = 0;
		String claferizedModel = "";

		// Only a root whose feature instance cardinality is exactly 1..1 is translated; any other
		// cardinality throws before anything is built.
		if (fm.getRoot().getFeatureInstanceCardinality().getLowerBound() == 1
				&& fm.getRoot().getFeatureInstanceCardinality().getUpperBound() == 1) {

			// The walk has to finish before EnumDecl is read on the next line, because the walk is
			// what fills EnumDecl.
			String claferizedFM = claferizeFMRec(tabCount, fm.getRoot())
					.toString();

			claferizedModel = EnumDecl + claferizedFM;
			claferizedModel = claferizedModel
					+ claferizeConstraints(fm).toString();

		} else {
			throw new IllegalStateException(
					"CFM to Clafer error: Feature instance cardinality of root feature must be 1..1. Aborting...");
		}

		return claferizedModel;
	}

	/**
	 * Emits the line for featureToProcess at tabCounter tabs, then its attributes and its children
	 * one tab deeper. A feature with neither children nor attributes is written by
	 * claferizeFeature; every other feature is written by claferizeGroupFeature, which adds the
	 * group keyword. For example, a root A with group 1..1 and a leaf child B of 0..1 yields "xor
	 * f_A 1..1" and then a tab followed by "f_B 0..1".
	 */
	private StringBuilder claferizeFMRec(int tabCounter,
			Feature featureToProcess) {

		StringBuilder claferizedBuilder = new StringBuilder();

		if (featureToProcess.getChildren().isEmpty()
				&& featureToProcess.getAttributes().isEmpty()) {

			claferizedBuilder.append(appendTabs(tabCounter));
			claferizedBuilder.append(claferizeFeature(featureToProcess));
			claferizedBuilder.append(System.lineSeparator());
			tabCounter++;
			if (!featureToProcess.getAttributes().isEmpty()) {
				for (Attribute attr : featureToProcess.getAttributes()) {
					claferizedBuilder.append(claferizeAttribute(attr,
							tabCounter));
					claferizedBuilder.append(System.lineSeparator());
				}
				return claferizedBuilder;

			}

		} else {
			claferizedBuilder.append(appendTabs(tabCounter));
			claferizedBuilder.append(claferizeGroupFeature(featureToProcess));
			claferizedBuilder.append(System.lineSeparator());
			tabCounter++;

			// Attribute lines come before the child features under the same parent line.
			if (!featureToProcess.getAttributes().isEmpty()) {
				for (Attribute attr : featureToProcess.getAttributes()) {
					claferizedBuilder.append(claferizeAttribute(attr,
							tabCounter));
					claferizedBuilder.append(System.lineSeparator());
				}
			}

			if (!featureToProcess.getChildren().isEmpty()) {
				for (Feature feature : featureToProcess.getChildren()) {
					// Each recursion level passes the incremented counter, so nesting depth equals
					// the tab count.
					claferizedBuilder.append(claferizeFMRec(tabCounter, feature)
							.toString());
				}
				return claferizedBuilder;
			}

		}
		return claferizedBuilder;
	}

	/**
	 * Cross-tree constraints are written first, then the boolean constraints, each followed by a
	 * line separator; a model with neither yields an empty builder.
	 */
	private StringBuilder claferizeConstraints(FM fm) {

		StringBuilder claferizedBuilder = new StringBuilder();

		for (CrossTreeConstraint ctc : fm.getCrossTreeConstraints()) {
			claferizedBuilder.append(processCTC(ctc));
			claferizedBuilder.append(System.lineSeparator());
		}

		for (BoolExpr expr : fm.getConstraints()) {
			claferizedBuilder.append(processExpr(expr));
			claferizedBuilder.append(System.lineSeparator());
		}

		return claferizedBuilder;
	}

	/**
	 * Renders a boolean expression tree as Clafer constraint text through FmSwitch dispatch, where
	 * each case renders its operands first. Composite operators are parenthesized so that nesting
	 * is kept. For example, And(A, Not(B)) over features A and B gives "[ ( f_A && !( f_B ) ) ]".
	 */
	private String processExpr(BoolExpr expr) {

		FmSwitch<String> fmSwitch = new FmSwitch<String>() {

			// Boolean Expressions
			@Override
			public String caseAnd(And expr) {
				return "( " + doSwitch(expr.getLhs()) + " && "
						+ doSwitch(expr.getRhs()) + " )";
			}

			@Override
			public String caseOr(Or expr) {
				return "( " + doSwitch(expr.getLhs()) + " || "
						+ doSwitch(expr.getRhs()) + " )";
			}

			@Override
			public String caseBoolVar(BoolVar object) {
				// A variable renders as the feature or attribute it references.
				return doSwitch(object.getRef());
			}

			@Override
			public String caseFeature(Feature object) {
				// A name spelled "null" is taken as a dangling reference and aborts the whole
				// translation.
				if (object.getName().equals("null")) {
					throw new IllegalStateException(
							"CFM to Clafer error: "
									+ "Reference to non existing Feature in Constraint. Aborting...");
				}
				return ("f_" + object.getName());
			}

			@Override
			public String caseAttribute(Attribute object) {

				if (object.getName().equals("null")) {
					throw new IllegalStateException(
							"CFM to Clafer error: "
									+ "Reference to non existing Attribute in Constraint. Aborting...");
				}

				// The suffix matches the one claferizeDomain gives the declared attribute (_i for
				// integer, _e for enum), so constraints name the same clafer.
				String domain = "";
				if (object.getDomain() instanceof Int) {
					domain += "_i";
				} else if (object.getDomain() instanceof Real) {
					throw new IllegalStateException(
							"CFM to Clafer error: "
									+ "\"Real\" Attributes are not supported by Chocosolver (v 0.4.4). Aborting...");
				} else if (object.getDomain() instanceof Str) {
					throw new IllegalStateException(
							"CFM to Clafer error: "
									+ "\"String\" Attributes are not supported by Chocosolver (v 0.4.4). Aborting...");
				} else if (object.getDomain() instanceof org.renvovik.fm.Enum) {
					domain += "_e";
				}

				return ("a_" + object.getName() + domain);
			}

			@Override
			public String caseXor(Xor object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				// XOR
				return "((( " + ls + " ) && !( " + rs + " )) || (!( "
						+ ls + " ) && ( " + rs + " )))";
			}

			@Override
			public String caseBiImpl(BiImpl object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				// True when both sides are true or both are false.
				return "((( " + ls + " ) && ( " + rs + " )) || (!( " + ls
						+ " ) && !( " + rs + " )))";
			}

			@Override
			public String caseImpl(Impl object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				// (ls && rs) || !ls is true exactly when ls implies rs.
				return "((( " + ls + " ) && ( " + rs + " )) || ! ( " + ls
						+ " ))";
			}

			@Override
			public String caseNeg(Neg object) {
				return "-( " + doSwitch(object.getElem()) + " )";
			}

			@Override
			public String caseNot(Not object) {
				return "!( " + doSwitch(object.getElem()) + " )";
			}

			@Override
			public String caseArithVar(ArithVar object) {
				return doSwitch(object.getRef());
			}

			@Override
			public String caseEq(Eq object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				// Equality is written as a pair of bounds, for example "a_x_i >= 3 && a_x_i <= 3".
				return ls + " >= " + rs + " && " + ls + " <= " + rs;
			}

			@Override
			public String caseGeq(Geq object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				return ls + " >= " + rs;
			}

			@Override
			public String caseGt(Gt object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				return ls + " > " + rs;
			}

			@Override
			public String caseLeq(Leq object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				return ls + " <= " + rs;
			}

			@Override
			public String caseLt(Lt object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				return ls + " < " + rs;
			}

			@Override
			public String caseMult(Mult object) {
				String ls = doSwitch(object.getLhs());
				String rs = doSwitch(object.getRhs());
				return "( " + ls + " * " + rs + " )";
			}

			@Override
			public String caseSum(Sum expr) {
				return "( " + doSwitch(expr.getLhs()) + " + "
						+ doSwitch(expr.getRhs()) + " )";

			}

			// Params
			@Override
			public String caseIntParam(IntParam object) {
				// Parameters are written as Java number literals; for example, a DoubleParam of
				// 2.5 gives "2.5".
				return Integer.toString(object.getVal());
			}

			@Override
			public String caseDoubleParam(DoubleParam object) {
				return Double.toString(object.getVal());
			}
		};

		// sequence: exprs are "floated up" to the root expr
		return "[ " + fmSwitch.doSwitch(expr) + " ]";

	}

	/**
	 * Renders a cross-tree constraint as [ left => right ]. Any type whose name is not "Require"
	 * gets "=>!", which negates the target side. For example, Require with source A at 1..1 and
	 * target B at 2..-1 gives "[ f_A => (#f_B >= 2) ]".
	 */
	private String processCTC(CrossTreeConstraint ctc) {
		ST st_ctc = new ST("[ <leftSide> <type> <rightSide> ]");

		// Left Side
		int ub_src = ctc.getSourceCardinality().getUpperBound();
		int lb_src = ctc.getSourceCardinality().getLowerBound();
		st_ctc.add("leftSide", processSides(ctc.getSource(), lb_src, ub_src));

		if (ctc.getType().getName().equals("Require")) {
			st_ctc.add("type", "=>");
		} else {
			st_ctc.add("type", "=>!");
		}

		// Right Side
		int ub_trg = ctc.getTargetCardinality().getUpperBound();
		int lb_trg = ctc.getTargetCardinality().getLowerBound();
		st_ctc.add("rightSide", processSides(ctc.getTarget(), lb_trg, ub_trg));

		return st_ctc.render();
	}

	// Builds left and right side of cross-tree constraints
	private String processSides(Feature feature, int lb, int ub) {
		// A lower bound of exactly 1 gives the bare feature name and ignores ub. Otherwise the
		// result is a count term "#f_X >= lb", plus a "<= ub" term unless ub is 1 or -1
		// (unbounded). For example, lb 2 and ub 5 give "(#f_X >= 2) && (#f_X <= 5)", and lb 0 with
		// ub 1 gives "(#f_X >= 0)".
		ST st_ctc_part = new ST("(#<feature> <sign> <bound>)");
		String side = "";

		if (lb == 1) {
			side = "f_" + feature.getName();
		} else {
			st_ctc_part.add("feature", "f_" + feature.getName());
			st_ctc_part.add("sign", ">=");
			st_ctc_part.add("bound", lb);
			side += st_ctc_part.render();
			if (ub != 1 && ub != -1) {
				st_ctc_part = new ST("(#<feature> <sign> <bound>)");
				st_ctc_part.add("feature", "f_" + feature.getName());
				st_ctc_part.add("sign", "<=");
				st_ctc_part.add("bound", ub);
				side += " && " + st_ctc_part.render();
			}
		}
		return side;
	}

	/**
	 * Returns tabCounter tab characters; zero or a negative count gives an empty string.
	 */
	private String appendTabs(int tabCounter) {
		String tabs = "";
		for (int i = 0; i < tabCounter; i++) {
			tabs += "\t";
		}
		return tabs;
	}

	/**
	 * Produces "<group keyword or interval> f_<name> <instance interval>"; for example, a group of
	 * 1..* with an instance cardinality of 0..1 gives "or f_A 0..1".
	 */
	private String claferizeGroupFeature(Feature feature) {
		ST st_featureGroup = new ST("<gi> <name> <fi>");

		// Feature Instance Cardinality
		int lb_fi = feature.getFeatureInstanceCardinality().getLowerBound();
		int ub_fi = feature.getFeatureInstanceCardinality().getUpperBound();
		String fi = buildFeatInstInterval(lb_fi, ub_fi);
		st_featureGroup.add("fi", fi);

		// Group Instance Cardinality
		int ub_gi = feature.getGroupInstanceCardinality().getUpperBound();
		int lb_gi = feature.getGroupInstanceCardinality().getLowerBound();
		String gi = buildGroupInterval(lb_gi, ub_gi);
		st_featureGroup.add("gi", gi);

		// name
		st_featureGroup.add("name", "f_" + feature.getName());

		return st_featureGroup.render();
	}

	/**
	 * Produces "f_<name> <instance interval>", for example "f_B 0..1".
	 */
	private String claferizeFeature(Feature feature) {
		ST st_feature = new ST("<name> <fi>");

		// name
		st_feature.add("name", "f_" + feature.getName());

		// Feature Instance Cardinality
		int lb = feature.getFeatureInstanceCardinality().getLowerBound();
		int ub = feature.getFeatureInstanceCardinality().getUpperBound();
		String fi = buildFeatInstInterval(lb, ub);
		st_feature.add("fi", fi);

		return st_feature.render();
	}

	/**
	 * Returns two lines at the same indent: the attribute declaration, then its bound constraint.
	 * For a non-integer attribute the bound is empty, so the second line holds only tabs.
	 */
	private String claferizeAttribute(Attribute attr, int tabCounter) {

		String domain = claferizeDomain(attr);

		String attributeText = appendTabs(tabCounter) + "a_" + attr.getName()
				+ domain;
		attributeText += System.lineSeparator();
		attributeText += appendTabs(tabCounter) + claferizeAttributeBound(attr);

		return attributeText;
	}

	/**
	 * Builds the type suffix of an attribute declaration. Integer gives "_i -> integer 1..1", and
	 * domains other than integer, enum, real and string give an empty string. An enum attribute
	 * named color with values red and blue gives "_e -> colorEnum 1..1". As a side effect it
	 * appends "abstract colorEnum", then "red : colorEnum 1..1" and "blue : colorEnum 1..1", then
	 * a blank line to EnumDecl.
	 */
	private String claferizeDomain(Attribute attr) {

		String domain = "";
		if (attr.getDomain() instanceof Int) {
			domain += "_i" + " -> integer 1..1";
		} else if (attr.getDomain() instanceof Real) {
			throw new IllegalStateException(
					"CFM to Clafer error: "
							+ "\"Real\" Attributes are not supported by Chocosolver (v 0.4.4). Aborting...");
		} else if (attr.getDomain() instanceof Str) {
			throw new IllegalStateException(
					"CFM to Clafer error: "
							+ "\"String\" Attributes are not supported by Chocosolver (v 0.4.4). Aborting...");
		} else if (attr.getDomain() instanceof org.renvovik.fm.Enum) {

			domain += "_e" + " -> " + attr.getName() + "Enum" + " 1..1";

			org.renvovik.fm.Enum dom = (org.renvovik.fm.Enum) attr.getDomain();
			EnumDecl += "abstract " + attr.getName() + "Enum";
			EnumDecl += System.lineSeparator();
			int nrElems = dom.getValues().size();
			for (int i = 0; i < nrElems; i++) {
				EnumDecl += dom.getValues().get(i).getName() + " : "
						+ attr.getName() + "Enum" + " 1..1";
				EnumDecl += System.lineSeparator();
			}
			EnumDecl += System.lineSeparator();
		}

		return domain;
	}

	/**
	 * Only integer attributes get bounds. For example, size with bounds 0 and 10 gives "[ 0 <=
	 * a_size_i ] [ a_size_i <= 10 ]". Missing bounds put "*" in place of both numbers, and other
	 * domains give an empty string.
	 */
	private String claferizeAttributeBound(Attribute attr) {

		ST st_attrBound_lb = new ST("[ <lb> <attr> ]");
		ST st_attrBound_ub = new ST("[ <attr> <ub> ]");
		String lb = "";
		String ub = "";

		if (attr.getDomain() instanceof Int) {

			Int dom = (Int) attr.getDomain();

			if (dom.getBounds() == null) {
				lb = "* <=";
				ub = "<= *";
			} else {
				lb = dom.getBounds().getLb() + " <=";
				ub = "<= " + dom.getBounds().getUb();
			}

			st_attrBound_lb.add("attr", "a_" + attr.getName() + "_i");
			st_attrBound_ub.add("attr", "a_" + attr.getName() + "_i");
			st_attrBound_lb.add("lb", lb);
			st_attrBound_ub.add("ub", ub);
			return st_attrBound_lb.render() + " " + st_attrBound_ub.render();
		}

		else if (attr.getDomain() instanceof Real) {
			throw new IllegalStateException(
					"CFM to Clafer error: "
							+ "\"Real\" Attributes are not supported by Chocosolver (v 0.4.4). Aborting...");
		}

		return "";
	}

	private String buildFeatInstInterval(int lowerBound, int upperBound) {

		String interval = lowerBound + "..";
		// An upper bound of -1 means unbounded, so 0 and -1 give "0..*".
		if (upperBound == -1) {
			interval += "*";
		} else {
			interval += upperBound;
		}

		return interval;
	}

	private String buildGroupInterval(int lowerBound, int upperBound) {

		String interval = lowerBound + "..";
		if (upperBound == -1) {
			interval += "*";
		} else {
			interval += upperBound;
		}

		// The two common group intervals map to keywords (1..1 to xor, 1..* to or); any other
		// interval, such as "0..2", is emitted as written.
		switch (interval) {
		case "1..1":
			return "xor";
		case "1..*":
			return "or";

		default:
			return interval;
		}

	}
}
