/*
 * Implication node whose left and right sub-constraints are fixed at construction.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

import java.util.Arrays;

public class ImplyFC implements FeatureConstraint {
    private final FeatureConstraint left;
    private final FeatureConstraint right;

    public ImplyFC(FeatureConstraint left, FeatureConstraint right) {
        super();
        this.left = left;
        this.right = right;
    }

    /**
     * Rewrites a -> b as !a || b. The list comes from Arrays.asList and has a fixed size, so add
     * or addAll on the returned OrFC throw UnsupportedOperationException.
     */
    public OrFC asOr() {
        return new OrFC(Arrays.asList(new NegatedFC(left), right));
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return this.accept(new FCtoString());
    }

    public FeatureConstraint getLeft() {
        return left;
    }

    public FeatureConstraint getRight() {
        return right;
    }
}
