/*
 * Holds two history zones as an unordered pair, so two pairs are equal when they contain the same
 * two zone objects in either order. Object identity decides this, not HZone.equals.
 */
package model.bisim;

/**
 * A simple tuple used to represent bisimulation pairs.
 */
public class ZonePair {
    public final HZone first;
    public final HZone second;

    public ZonePair(HZone first, HZone second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if ( obj instanceof ZonePair ) {
            ZonePair other = (ZonePair) obj;
            // Compares references, so (a, b) equals (b, a).
            if ( this.first != other.first || this.second != other.second ) {
                if ( this.first != other.second || this.second != other.first ) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Addition is commutative, so swapped pairs hash alike, as equals requires.
        return System.identityHashCode(this.first) + System.identityHashCode(this.second);
    }
}
