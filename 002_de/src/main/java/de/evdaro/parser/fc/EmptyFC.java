/*
 * Content-free constraint that both string visitors print as true and FCEvaluator evaluates to
 * true.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

public class EmptyFC implements FeatureConstraint {
    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return this.accept(new FCtoString());
    }
}
