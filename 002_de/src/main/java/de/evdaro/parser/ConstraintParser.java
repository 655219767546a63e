/*
 * Turns constraint text into model trees. Each public method builds an ANTLR lexer and parser for
 * one grammar, routes their errors to one shared listener, runs the grammar's start rule and
 * converts the parse tree with a visitor into the model type. parseFPCC splits its input at the
 * square brackets and hands the two pieces to the feature and clock parsers.
 */
package de.evdaro.parser;

import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fpcc.FPCC;
import de.evdaro.parser.gen.fc.FeatureConstraintLexer;
import de.evdaro.parser.gen.fc.FeatureConstraintParser;
import de.evdaro.parser.gen.pc.ParameterConstraintLexer;
import de.evdaro.parser.gen.pc.ParameterConstraintParser;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintLexer;
import de.evdaro.parser.gen.pcc.ParametricClockConstraintParser;
import de.evdaro.parser.intern.FCtoFC;
import de.evdaro.parser.intern.PCCtoPCC;
import de.evdaro.parser.intern.PCtoPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pcc.ParametricClockConstraint;

import org.antlr.v4.runtime.ANTLRErrorListener;
import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ConsoleErrorListener;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Parser;

public class ConstraintParser {
    /**
     * One listener instance is shared by every lexer and parser this object creates, across all
     * three grammars.
     */
    private final ANTLRErrorListener errorListener = new ErrorListener();

    public FPCC parseFPCC(String toParse) throws ParseException {
        // Each bracket may occur at most once: indexOf equals lastIndexOf only when there is zero
        // or one occurrence, so duplicates are rejected before any splitting.
        final int start = toParse.indexOf('[');
        if (start != toParse.lastIndexOf('['))
            throw new ParseException("A FPCC must not contain more than one occurrence of '[': " + toParse);
        final int end = toParse.indexOf(']');
        if (end != toParse.lastIndexOf(']'))
            throw new ParseException("A FPCC must not contain more than one occurrence of ']': " + toParse);
        // With both brackets present, the text between them is the feature part and everything
        // after ']' is the clock part. For "[a && b] x < 3", start is 0 and end is 7, giving "a &&
        // b" and " x < 3". Any text before '[' is dropped.
        if (start > -1 && end > -1)
            return new FPCC(parseFeatureConstraint(toParse.substring(start + 1, end)), parseParametricClockConstraint(toParse.substring(end + 1, toParse.length())));
        // With no brackets at all, the whole input is the clock constraint and the feature part is
        // empty, which parseFeatureConstraint turns into true.
        if (start == -1 && end == -1)
            return new FPCC(parseFeatureConstraint(""), parseParametricClockConstraint(toParse));
        // Reached when exactly one of the two brackets is present.
        throw new ParseException("A FPCC must have the structure [FeatureConstraint]ParametricClockConstraint: " + toParse);

    }

    public FeatureConstraint parseFeatureConstraint(String toParse) throws ParseException {
        // Blank or whitespace-only input is parsed as the literal true rather than handed to the
        // grammar as empty text.
        if (toParse.matches("\\s*"))
            toParse = "true";
        FeatureConstraintLexer lexer = new FeatureConstraintLexer(new ANTLRInputStream(toParse));
        CommonTokenStream tokenStream = initTokenStream(lexer);
        FeatureConstraintParser parser = new FeatureConstraintParser(tokenStream);
        initParser(parser);
        FeatureConstraintParser.FeatureConstraintContext context = parser.featureConstraint();
        return context.accept(new FCtoFC());
    }

    public ParametricClockConstraint parseParametricClockConstraint(String toParse) throws ParseException {
        if (toParse.matches("\\s*"))
            toParse = "true";
        ParametricClockConstraintLexer lexer = new ParametricClockConstraintLexer(new ANTLRInputStream(toParse));
        CommonTokenStream tokenStream = initTokenStream(lexer);
        ParametricClockConstraintParser parser = new ParametricClockConstraintParser(tokenStream);
        initParser(parser);
        ParametricClockConstraintParser.ParametricClockConstraintContext context = parser.parametricClockConstraint();
        return context.accept(new PCCtoPCC());
    }

    public ParameterConstraint parseParameterConstraint(String toParse) throws ParseException {
        // Unlike the other two parsers, blank input skips the grammar entirely and yields an
        // EmptyPC.
        if (toParse.matches("\\s*"))
        	return new EmptyPC();
        ParameterConstraintLexer lexer = new ParameterConstraintLexer(new ANTLRInputStream(toParse));
        CommonTokenStream tokenStream = initTokenStream(lexer);
        ParameterConstraintParser parser = new ParameterConstraintParser(tokenStream);
        initParser(parser);
        ParameterConstraintParser.ParameterConstraintContext context = parser.parameterConstraint();
        return context.accept(new PCtoPC());
    }

    /**
     * Has to run before the start rule is invoked, because the lexer produces its tokens, and any
     * errors, only as the parser consumes the stream.
     */
    private CommonTokenStream initTokenStream(Lexer lexer) {
        // overwrite default error listener
        lexer.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // add our error listener
        lexer.addErrorListener(errorListener);
        return new CommonTokenStream(lexer);
    }

    /**
     * The same listener swap on the parser side, covering syntax errors reported by the start
     * rule.
     */
    private void initParser(Parser parser) {
        // overwrite default error listener
        parser.removeErrorListener(ConsoleErrorListener.INSTANCE);
        // add our error listener
        parser.addErrorListener(errorListener);
    }

}
