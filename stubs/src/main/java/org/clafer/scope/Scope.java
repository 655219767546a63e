// Stands in for org.clafer.scope.Scope of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.scope;

/**
 * The bounds of the instance search: at most defaultScope instances of each clafer, integers in
 * intLow..intHigh.
 */
public class Scope {

    private final int defaultScope;
    private final int intLow;
    private final int intHigh;

    private Scope(int defaultScope, int intLow, int intHigh) {
        this.defaultScope = defaultScope;
        this.intLow = intLow;
        this.intHigh = intHigh;
    }

    public static Scope defaultScope(int defaultScope) {
        return new Scope(defaultScope, -16, 16);
    }

    public Scope intLow(int intLow) {
        return new Scope(defaultScope, intLow, intHigh);
    }

    public Scope intHigh(int intHigh) {
        return new Scope(defaultScope, intLow, intHigh);
    }

    public int getDefaultScope() {
        return defaultScope;
    }

    public int getIntLow() {
        return intLow;
    }

    public int getIntHigh() {
        return intHigh;
    }
}
