/*
 * Static helpers that build Guava integer ranges from bound values and read a range back as its
 * lowest and highest integer. Open ends are treated as excluded, and a missing lower or upper end
 * becomes 0 or Integer.MAX_VALUE.
 */
package model.tioco;

import com.google.common.collect.BoundType;
import com.google.common.collect.Range;

import java.util.Random;

import model.zonegraph.DBMEntry;

public abstract class Ranges {
	
	public static Range<Integer> rangeFromBounds(int lowerBound, int upperBound, boolean lowerBoundStrict, boolean upperBoundStrict) {
		
		// Integer.MAX_VALUE as upper bound stands for an unbounded range
		if(upperBound == Integer.MAX_VALUE) {
			// upperBoundStrict is ignored here because the upper end is unbounded.
			return Range.downTo(lowerBound, lowerBoundStrict ? BoundType.OPEN : BoundType.CLOSED);
		} else {
			return Range.range(
					lowerBound, lowerBoundStrict ? BoundType.OPEN : BoundType.CLOSED,
					upperBound, upperBoundStrict ? BoundType.OPEN : BoundType.CLOSED);
		}
	}
	
	public static Range<Integer> rangeFromDBMEntries(DBMEntry lower, DBMEntry upper) {
		return rangeFromBounds(lower.getBound(), upper.getBound(), lower.isStrict(), upper.isStrict());
	}

	public static Range<Integer> pickRandomElement(Range<Integer> range) {
		int min = extractLowerBound(range);
		int max = extractUpperBound(range);

		if (max < min) {
			throw new IllegalArgumentException("Lower bound is higher than upper: " + range);
		}

		int random;
		if (max == min) {
			random = max;
		} else {
			// Example: [2,5) gives min 2 and max 4, so nextInt(3) yields 2 to 4. An unbounded top
			// is lowered by one first, so max - min + 1 stays within int range when min is 0 or
			// more.
			if (max == Integer.MAX_VALUE) {
				max--;
			}
			random = min + new Random().nextInt(max - min + 1);
		}
		return Range.singleton(random);
	}
	
	
	/**
	 * Returns the singleton range holding the lowest integer of the given range.
	 */
	public static Range<Integer> reduceToLowerBound(Range<Integer> range) {
		return Range.singleton(extractLowerBound(range));
	}

	public static int extractLowerBound(Range<Integer> range) {
		int min = 0;
		if (range.hasLowerBound()) {
			min = range.lowerEndpoint();
			if (range.lowerBoundType() == BoundType.OPEN) {
				// For example, (3,.. starts at the integer 4.
				min++;
			}
		}
		return min;
	}

	public static int extractUpperBound(Range<Integer> range) {
		int max = Integer.MAX_VALUE;
		if (range.hasUpperBound()) {
			max = range.upperEndpoint();
			if (range.upperBoundType() == BoundType.OPEN) {
				max--;
			}
		}
		return max;
	}

}
