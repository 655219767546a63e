package model.tioco;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Stream;

import model.zonegraph.DelayActionPair;

/**
 * Output inclusion check: every output the implementation offers must be allowed by the
 * specification.
 */
public class Tioco {
	
	/**
	 * TODO: should not have problems according the IOCO-theory, but maybe add additional checks.
	 * @return If I can conform a test with a specification.
	 */
	public static boolean holds(Collection<DelayActionPair> outsetImpl, Collection<DelayActionPair> outsetSpec) {
		// An empty implementation output set holds trivially. The first unmatched output fails.
		for(DelayActionPair outputOfImpl: outsetImpl) {
			if(!contains(outsetSpec, outputOfImpl)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * @param outputOfImpl is the interesting pair of the implementation's outset
	 */
	static boolean contains(Collection<DelayActionPair> outsetSpec, DelayActionPair outputOfImpl) {
		Stream<DelayActionPair> relevantPairs = outsetSpec.stream().filter(s->outputOfImpl.getAction().equals(s.getAction()));
		
		// For untimed actions, a spec pair with an equal action is enough. For timed actions, the
		// implementation delay must lie within the union of the matching spec delays, with null
		// delays ignored.
		if(!outputOfImpl.getAction().isTimed()) {
			return relevantPairs.count() > 0;
		}
		else {
			MyRangeSet specRange = new MyRangeSet();
			relevantPairs.map(s->s.getDelay()).filter(Objects::nonNull)
					.forEachOrdered(specRange::add);
			return specRange.encloses(outputOfImpl.getDelay());
		}
	}
}
