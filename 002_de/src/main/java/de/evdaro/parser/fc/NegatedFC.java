/*
 * Negation node wrapping exactly one sub-constraint, which cannot be replaced after construction.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

public class NegatedFC implements FeatureConstraint {
    private final FeatureConstraint feature;

    /**
     * Wraps the name in an AtomarFC, so new NegatedFC("a") prints as !a.
     */
    public NegatedFC(String feature) {
        super();
        this.feature = new AtomarFC(feature);
    }

    public NegatedFC(FeatureConstraint feature) {
        super();
        this.feature = feature;
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return this.accept(new FCtoString());
    }

    public FeatureConstraint getFeature() {
        return feature;
    }
}
