/*
 * Disjunction node holding an ordered list of sub-constraints and dispatching to the Or overload
 * of FCVisitor. Unlike AndFC, it offers no factory for empty lists and no indexed access.
 */
package de.evdaro.parser.fc;

import de.evdaro.parser.fc.visitor.FCtoString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class OrFC implements FeatureConstraint, Iterable<FeatureConstraint> {
    private final List<FeatureConstraint> elements;

    /**
     * An OrFC left without elements prints as an empty string and evaluates to false.
     */
    public OrFC() {
        super();
        this.elements = new ArrayList<FeatureConstraint>();
    }

    /**
     * Stores the given list itself, so mutations through add go into the caller's list.
     */
    public OrFC(List<FeatureConstraint> elements) {
        super();
        this.elements = elements;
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

    public int size() {
        return elements.size();
    }

    public List<FeatureConstraint> getElements() {
        return elements;
    }
}
