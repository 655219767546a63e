/*
 * Converts feature models into other forms: the non-SAT constraints of an MFeatureModel into one
 * parameter-constraint conjunction, a configuration of an FM into a feature formula, and an FM
 * into solver clauses. The static helpers share no state.
 */
package de.evdaro.copta_analysis.util;

import de.evdaro.copta_analysis.renvovik.FMtoSAT;
import de.evdaro.copta_analysis.testsuite_gen.Configuration;
import de.evdaro.parser.ConstraintParser;
import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.pc.AndPC;
import de.evdaro.parser.pc.ParameterConstraint;
import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMConstraintLanguage;

import java.util.Map;

import org.renvovik.fm.CrossTreeConstraint;
import org.renvovik.fm.FM;
import org.renvovik.fm.Feature;
import org.renvovik.fm.util.FmUtil;
import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;

public class FMUtil {

    /**
     * Parses each constraint's code, except the cross-tree constraints (language "SAT"), and
     * conjoins the results. A model without such constraints yields an empty AndPC.
     */
    public static AndPC getParameterConstraint(MFeatureModel fm) {
        AndPC pc = new AndPC();
        for (MConstraint constraint : fm.getConstraints()) {
            if (constraint.getLanguage().equalsIgnoreCase(PlainEFMConstraintLanguage.SAT.name())) {
                continue;
            }
            String input = constraint.getCode();
            ParameterConstraint c = new ConstraintParser().parseParameterConstraint(input);
            pc.add(c);
        }
        return pc;
    }

    /**
     * Builds a full assignment formula in which every feature of the model appears once, positive
     * when the configuration selects it and negated otherwise. For example, features A and B with
     * only A selected give A and not B.
     */
    public static AndFC toFC(FM fm, Configuration config) {
        AndFC and = new AndFC();
        for (Feature f : FmUtil.getAllFeatures(fm)) {
            String feature = f.getName();
            if (config.get(feature)) {
                and.add(new AtomarFC(feature));
            } else {
                and.add(new NegatedFC(feature));
            }
        }
        return and;
    }

    /**
     * Encodes the feature tree through FMtoSAT, then adds one clause per cross-tree constraint.
     * featureToId must map every constraint source and target to its solver variable. A
     * ContradictionException from the solver passes to the caller.
     */
    public static void toSAT(FM fm, Map<Feature, Integer> featureToId, ISolver solver) throws ContradictionException {
        new FMtoSAT(solver, featureToId).enc(fm);

        for (CrossTreeConstraint c : fm.getCrossTreeConstraints()) {
            int src = featureToId.get(c.getSource());
            int target = featureToId.get(c.getTarget());
            switch (c.getType()) {
                case REQUIRE:
                    // REQUIRE is the implication src → target, i.e. the clause (¬src ∨ target);
                    // with ids 3 and 5 the clause is {-3, 5}.
                    solver.addClause(new VecInt(new int[]{-src, target}));
                    break;
                case EXCLUDE:
                    // EXCLUDE forbids selecting both: (¬src ∨ ¬target). Other constraint types add
                    // no clause.
                    solver.addClause(new VecInt(new int[]{-src, -target}));
                    break;
            }
        }
    }

}
