/*
 * Keeps a set of integer ranges as disjoint, merged entries in a TreeMap keyed by each range's
 * lower Bound. add folds the new range together with any stored range that overlaps it or is
 * adjacent to it in integers, such as [1,4] and [5,9]. It then deletes the stored ranges the
 * result covers and stores one merged range. Because of this, encloses only has to test the one
 * range whose start is nearest at or below the query's start.
 */
package model.tioco;

import com.google.common.base.Preconditions;
import com.google.common.collect.BoundType;
import com.google.common.collect.Range;

import java.util.Collection;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MyRangeSet {
	
	// Endpoint of a range; strict means the endpoint value itself is excluded
	private static class Bound implements Comparable<Bound> {
		/**
		 * Unbounded ends map to these; equals ignores strictness at MIN_VALUE and MAX_VALUE, while
		 * compareTo does not.
		 */
		public static final Bound LOWEST = new Bound(Integer.MIN_VALUE, false);
		public static final Bound HIGHEST = new Bound(Integer.MAX_VALUE, false);
		
		public final int bound;
		public final boolean strict;
		
		
		public Bound(int bound, boolean strict) {
			super();
			this.bound = bound;
			this.strict = strict;
		}
		
		@Override
		public int compareTo(Bound other) {
			return compareToHelper(other, false);
		}
		
		public int compareToUpper(Bound other) {
			return compareToHelper(other, true);
		}

		/**
		 * Equal values are ordered by strictness. As lower bounds, an open end starts later, so
		 * (5,<) sorts after (5,≤). As upper bounds, an open end stops sooner, so (5,<) sorts
		 * before (5,≤).
		 */
		private int compareToHelper(Bound other, boolean upper) {
			if(bound < other.bound) return -1;
			else if(bound > other.bound) return 1;
			else {
				if(upper) {
					if(strict && !other.strict) return -1;
					if(!strict && other.strict) return 1;
				} else {
					if(strict && !other.strict) return 1;
					if(!strict && other.strict) return -1;
				}
				return 0;
			}
		}
		
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof Bound) {
				Bound other = (Bound)obj;
				if(bound==other.bound) {
					if(bound == Integer.MAX_VALUE || bound == Integer.MIN_VALUE)
						return true;
					return strict == other.strict;
				}
			}
			return false;
		}

		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append('(');
			if(bound == Integer.MAX_VALUE)
				str.append('\u221E');
			else if(bound == Integer.MIN_VALUE)
				str.append("-\u221E");
			else
				str.append(bound);
			str.append(',');
			if(strict)
				str.append('<');
			else
				str.append('\u2264');
			str.append(')');
			return str.toString();
		}
		
	}
	
    private final NavigableMap<Bound, Range<Integer>> rangesByLowerBound = new TreeMap<Bound, Range<Integer>>();

    
    private static Bound extractLower(Range<Integer> range) {
    	if(range.hasLowerBound())
    		return new Bound(range.lowerEndpoint(), range.lowerBoundType()==BoundType.OPEN);
    	else
    		return Bound.LOWEST;
    }
    
    private static Bound extractUpper(Range<Integer> range) {
    	if(range.hasUpperBound())
    		return new Bound(range.upperEndpoint(), range.upperBoundType()==BoundType.OPEN);
    	else
    		return Bound.HIGHEST;
    }
    
    private static Range<Integer> rangeFromBounds(Bound lower, Bound upper) {
    	return Ranges.rangeFromBounds(lower.bound, upper.bound, lower.strict, upper.strict);
    }
    
    
	public void add(Range<Integer> rangeToAdd) {
		if (rangeToAdd == null || rangeToAdd.isEmpty()) {
			return;
		}

		Bound lbToAdd = extractLower(rangeToAdd);
		Bound ubToAdd = extractUpper(rangeToAdd);
		
		//entry with lower bound < lbToAdd
		Map.Entry<Bound, Range<Integer>> entryBelowLB = rangesByLowerBound.lowerEntry(lbToAdd);
		//last entry that ubToAdd reaches or touches: lower bound below a strict ubToAdd, else up to the next integer
		Map.Entry<Bound, Range<Integer>> entryBelowUB = ubToAdd.strict ? rangesByLowerBound.lowerEntry(ubToAdd)
				: rangesByLowerBound.floorEntry(ubToAdd.bound == Integer.MAX_VALUE ? ubToAdd : new Bound(ubToAdd.bound + 1, false));
		
		//how much do we recover below?
		if (entryBelowLB != null) {
				
			Range<Integer> rangeBelowLB = entryBelowLB.getValue();
			Bound lb = extractLower(rangeBelowLB);
			Bound ub = extractUpper(rangeBelowLB);
			
			//it reaches or touches the new one -> recover it
			if(ub.bound > lbToAdd.bound || (ub.bound == lbToAdd.bound && !(ub.strict && lbToAdd.strict)) ||
					(lbToAdd.bound-ub.bound == 1 && !lbToAdd.strict && !ub.strict)) {
				// Example: with [1,4] stored, adding [5,9] leaves a gap of 1 with both ends
				// closed, so the merged range starts at 1.
				lbToAdd = lb;
			}
		}
		
		//how much do we recover above?
	    if (entryBelowUB != null) {
	            Range<Integer> rangeBelowUB = entryBelowUB.getValue();
	            Bound ub = extractUpper(rangeBelowUB);
	            
	            // Only a stored upper end at or beyond the new one extends it. Adding [3,7] with
	            // [8,10] stored finds key 8, and 10 exceeds 7, so the merge ends at 10.
	            if(ub.compareToUpper(ubToAdd)>=0){
	                    ubToAdd = ub;
	            }
	    }

	    //hole between lb and ub
	    rangesByLowerBound.subMap(lbToAdd, true, ubToAdd, !ubToAdd.strict).clear();
	        
	    Range<Integer> newRange = rangeFromBounds(lbToAdd, ubToAdd);
	
	    if (!newRange.isEmpty()) {
	       rangesByLowerBound.put(lbToAdd, newRange);
	    }
	}

        
	public boolean encloses(Range<Integer> range) {
		Preconditions.checkNotNull(range);

		// Only the stored range starting nearest at or below the query's start can hold it. With
		// [1,4] and [6,9] stored, the query [7,8] checks only [6,9].
		Map.Entry<Bound, Range<Integer>> floorEntry = rangesByLowerBound.floorEntry(extractLower(range));

		if (floorEntry != null && floorEntry.getValue().encloses(range)) {
			return true;
		}
		return false;
	}

    public Collection<Range<Integer>> asRanges() {
        // This is a live view of the map values, ordered by lower bound.
        return rangesByLowerBound.values();
    }

}
