/*
 * Leaf of the feature-constraint tree that names a single feature. FCEvaluator looks the name up
 * in its map, and the string visitors print it unchanged.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

public class AtomarFC implements FeatureConstraint {
    private String feature;

    public AtomarFC(String feature) {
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

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

}
