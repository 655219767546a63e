package model.zonegraph;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.tioco.MyRangeSet;
import model.zonegraph.action.Actions;
import model.zonegraph.action.CustomAction;
import model.zonegraph.action.IAction;

/**
 * Immutable pair of a delay range and an action. Equality and hashing use both fields, so the same
 * action with different delays gives distinct pairs.
 */
public class DelayActionPair {

	/**
	 * The three special pairs allow any delay from 0 upward, written [0..+∞).
	 */
	public final static DelayActionPair ENFORCED_DELTA = new DelayActionPair(Range.atLeast(0), Actions.ENFORCED_DELTA);
	public final static DelayActionPair SAFE_DELTA = new DelayActionPair(Range.atLeast(0), Actions.SAFE_DELTA);
	public static final DelayActionPair PHI = new DelayActionPair(Range.atLeast(0), Actions.PHI);

	private final Range<Integer> delay;
	private final IAction action;

	/**
	 * Creates a new DelayActionPair with the given delay and action.
	 * 
	 * @param delay
	 * @param action
	 */
	public DelayActionPair(Range<Integer> delay, IAction action) {
		this.delay = delay;
		this.action = action;
	}

	/**
	 * Merges the delays of all pairs with the same action into a set of ranges and returns one pair per resulting range.
	 * @param das delay-action-pairs
	 * @return delay-action-pairs with merged delays per action
	 */
    public static Collection<DelayActionPair> removeDuplicates(Collection<DelayActionPair> das) {
        // A LinkedHashMap keeps actions in first-seen order, so the result lists actions in the
        // order they first appear in the input.
        Map<IAction, MyRangeSet> map = new LinkedHashMap<IAction, MyRangeSet>();
        for (DelayActionPair da : das) {
            IAction action = da.getAction();
            Range<Integer> delay = da.delay;
            MyRangeSet rs = map.get(action);
            // The first pair for an action creates its range set. Later pairs for that action add
            // their delay to the same set.
            if (rs == null) {
                MyRangeSet newRS = new MyRangeSet();
                newRS.add(delay);
                map.put(action, newRS);
            } else {
                rs.add(delay);
            }
        }

        List<DelayActionPair> merged = new ArrayList<DelayActionPair>();
        for (Map.Entry<IAction, MyRangeSet> entry : map.entrySet()) {
            // One pair is emitted per range the set reports, so one action can yield several pairs
            // if its delays do not form one range. An empty input gives an empty list.
            for (Range<Integer> range : entry.getValue().asRanges()) {
                merged.add(new DelayActionPair(range, entry.getKey()));
            }
        }
        return merged;
    }
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder();
		// Only custom actions show their delay. Other actions print as the bare action.
		if (action instanceof CustomAction) {
			str.append("(");
			// print only the lower bound if the lower and upper bound are equal
			if (delay.hasUpperBound() && delay.hasLowerBound() && delay.lowerEndpoint().equals(delay.upperEndpoint()))
				str.append(delay.lowerEndpoint());
			else
				str.append(delay);
			str.append(", ");
			str.append(action);
			str.append(")");
		}
		else
			str.append(action);
		return str.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DelayActionPair) {
			DelayActionPair other = (DelayActionPair) obj;
			return (this.delay.equals(other.delay)) && (this.action.equals(other.action));
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, which keeps the two consistent.
		return Objects.hash(this.action, this.delay);
	}

	public Range<Integer> getDelay() {
		return this.delay;
	}

	public IAction getAction() {
		return this.action;
	}

}
