package de.evdaro.parser.fc;

public interface FeatureConstraint {
    /**
     * @return Returns a string that can be parsed using {@link de.evdaro.parser.ConstraintParser#parseFeatureConstraint(String)}
     */
    default String asParametricConstraint() {
        // Every node's toString uses FCtoString, so the result uses &&, || and ! with default
        // operators.
        return this.toString();
    }

    <T> T accept(FCVisitor<T> visitor);
}
