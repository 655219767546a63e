/*
 * Translates feature constraints and parameter constraints into Z3 Boolean formulas by visiting
 * their trees, with features as Boolean constants and parameters as integer constants named after
 * them. enc conjoins both encodings of one test case, and equal names map to the same Z3 constant,
 * so formulas from different test cases share variables when solved together.
 */
package de.evdaro.copta_analysis.imitator;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.IntExpr;
import com.microsoft.z3.IntNum;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.AtomarPC;
import de.evdaro.parser.pc.EmptyPC;
import de.evdaro.parser.pc.ImplyListPC;
import de.evdaro.parser.pc.ImplyPC;
import de.evdaro.parser.pc.OrPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.parser.pc.visitor.PCVisitor;
import de.evdaro.parser.pcc.ClockOperator;

/**
 * Feature and Parameter Encoding for SMT testcase generation.
 * <p>
 * These visitors enable the runtime check if a given parameter and feature configuration can be implied by a partial
 * testcase specification.
 */
public class Z3Encoder implements FCVisitor<BoolExpr>, PCVisitor<BoolExpr> {

    /**
     * Every expression is created in this context, and all formulas solved together must come from
     * the same one.
     */
    private Context ctx;

    public Z3Encoder(Context ctx) {
        this.ctx = ctx;
    }

    public BoolExpr enc(FeatureConstraint fc, ParameterConstraint pc) {
        // Both sides are encoded separately and conjoined into one schema.
        return ctx.mkAnd(fc.accept(this), pc.accept(this));
    }

    @Override
    public BoolExpr visit(ImplyFC imply) {
        return ctx.mkImplies(imply.getLeft().accept(this), imply.getRight().accept(this));
    }

    @Override
    public BoolExpr visit(OrFC or) {
        // Each element is encoded recursively; with no elements Z3's disjunction is false, while
        // the conjunctions below become true.
        return ctx.mkOr(or.getElements().stream().map(term -> term.accept(this)).toArray(i -> new BoolExpr[i]));
    }

    @Override
    public BoolExpr visit(AndFC and) {
        return ctx.mkAnd(and.getElements().stream().map(term -> term.accept(this)).toArray(i -> new BoolExpr[i]));
    }

    @Override
    public BoolExpr visit(AtomarFC atom) {
        // A feature name maps to a Boolean constant of that name, which is the constant
        // Z3Util.getFeature later evaluates.
        return ctx.mkBoolConst(atom.getFeature());
    }

    @Override
    public BoolExpr visit(EmptyFC emptyFC) {
        return ctx.mkTrue();
    }

    @Override
    public BoolExpr visit(NegatedFC neg) {
        return ctx.mkNot(neg.getFeature().accept(this));
    }

    public Context getContext() {
        return ctx;
    }

    // ParameterConstraint
    @Override
    public BoolExpr visit(ImplyListPC pc) {
        // Every element of the list must hold, so the list is encoded as a conjunction of its
        // encoded implications.
        return ctx.mkAnd(pc.getList().stream().map(term -> term.accept(this)).toArray(i -> new BoolExpr[i]));
    }

    @Override
    public BoolExpr visit(ImplyPC imply) {
        // The feature is encoded as a Boolean constant that must imply the right-hand parameter
        // constraint.
        return ctx.mkImplies(ctx.mkBoolConst(imply.getFeature()), imply.getRight().accept(this));
    }

    @Override
    public BoolExpr visit(OrPC or) {
        return ctx.mkOr(or.getElements().stream().map(term -> term.accept(this)).toArray(i -> new BoolExpr[i]));
    }
    
    @Override
    public BoolExpr visit(AndPC and) {
        return ctx.mkAnd(and.getElements().stream().map(term -> term.accept(this)).toArray(i -> new BoolExpr[i]));
    }
    
    @Override
    public BoolExpr visit(AtomarPC atom) {
        // Parameters become integer constants by name, so Z3Util.getParam can read them back from
        // a model.
        IntExpr param = ctx.mkIntConst(atom.getParameter());
        IntNum bound = ctx.mkInt(atom.getBound());
        switch (atom.getOperator()) {
            case LESS:
                return ctx.mkLt(param, bound);
            case LESS_EQUAL:
                return ctx.mkLe(param, bound);
            case GREATER:
                return ctx.mkGt(param, bound);
            case GREATER_EQUAL:
                return ctx.mkGe(param, bound);
            case EQUAL:
                return ctx.mkEq(param, bound);
            default:
                // Any operator outside the five handled cases is rejected here.
                throw new IllegalArgumentException();
        }
    }
    
    @Override
    public BoolExpr visit(EmptyPC emptyPC) {
        // An empty parameter constraint is encoded as true, so it does not restrict the schema.
        return ctx.mkTrue();
    }
}
