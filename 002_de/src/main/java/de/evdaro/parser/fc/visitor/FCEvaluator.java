/*
 * Computes the truth value of a feature-constraint tree for one assignment of features, recursing
 * through the children with itself as the visitor.
 */
package de.evdaro.parser.fc.visitor;

import de.evdaro.parser.fc.AndFC;
import de.evdaro.parser.fc.AtomarFC;
import de.evdaro.parser.fc.EmptyFC;
import de.evdaro.parser.fc.FCVisitor;
import de.evdaro.parser.fc.FeatureConstraint;
import de.evdaro.parser.fc.ImplyFC;
import de.evdaro.parser.fc.NegatedFC;
import de.evdaro.parser.fc.OrFC;

import java.util.Map;

public class FCEvaluator implements FCVisitor<Boolean> {
    private Map<String, Boolean> featureMapping;

    /**
     * The map is held by reference, so later changes to it affect evaluation. Each AtomarFC is
     * looked up by its name.
     */
    public FCEvaluator(Map<String, Boolean> featureMapping) {
        this.featureMapping = featureMapping;
    }

    @Override
    public Boolean visit(ImplyFC imply) {
        // Imply nodes are not evaluated here. ImplyFC.asOr gives an equivalent Or form that this
        // visitor can evaluate.
        throw new UnsupportedOperationException("Cannot evaluate a feature constraint containing an imply");
    }

    @Override
    public Boolean visit(OrFC or) {
        // Short-circuits on the first true element, so an empty Or is false.
        for (FeatureConstraint expr : or.getElements())
            if (expr.accept(this))
                return true;
        return false;
    }

    @Override
    public Boolean visit(AndFC and) {
        // Stops at the first false element, so an empty And is true, matching EmptyFC.
        for (FeatureConstraint expr : and.getElements())
            if (!expr.accept(this))
                return false;
        return true;
    }

    @Override
    public Boolean visit(AtomarFC atom) {
        // Returns whatever the map holds for the name, and null for a name that is not in the map.
        return featureMapping.get(atom.getFeature());
    }

    @Override
    public Boolean visit(EmptyFC emptyFC) {
        return true;
    }

    @Override
    public Boolean visit(NegatedFC fc) {
        return !fc.getFeature().accept(this);
    }
}
