// Stands in for org.clafer.ast.Card of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.ast;

/**
 * A cardinality interval low..high; an unbounded high is Integer.MAX_VALUE.
 */
public class Card {

    private final int low;
    private final int high;

    public Card(int low, int high) {
        this.low = low;
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public int getHigh() {
        return high;
    }
}
