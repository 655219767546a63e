/*
 * Conjunction node of the feature-constraint tree. It holds an ordered list of sub-constraints,
 * exposes it for iteration and mutation, and dispatches to the And overload of FCVisitor, so
 * printing and evaluation live in the visitors.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AndFC implements FeatureConstraint, Iterable<FeatureConstraint> {
    private final List<FeatureConstraint> elements;

    public AndFC() {
        super();
        this.elements = new ArrayList<FeatureConstraint>();
    }

    /**
     * Keeps the caller's list itself, so add and addAll here change that same list.
     */
    public AndFC(List<FeatureConstraint> elements) {
        super();
        this.elements = elements;
    }

    /**
     * An empty list yields EmptyFC, which prints as true, instead of an AndFC with no elements,
     * which FCtoString prints as an empty string.
     */
    public static FeatureConstraint from(List<FeatureConstraint> elements) {
        if (elements.isEmpty())
            return new EmptyFC();
        return new AndFC(elements);
    }

    @Override
    public <T> T accept(FCVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return this.accept(new FCtoString());
    }

    @Override
    public Iterator<FeatureConstraint> iterator() {
        return this.elements.iterator();
    }

    public boolean add(FeatureConstraint e) {
        return elements.add(e);
    }

    public boolean addAll(Collection<? extends FeatureConstraint> c) {
        return elements.addAll(c);
    }

    public FeatureConstraint get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public List<FeatureConstraint> getElements() {
        return elements;
    }
}
