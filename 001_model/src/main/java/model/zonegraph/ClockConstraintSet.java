package model.zonegraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of clock constraints, which can be filled from comma-separated text or by adding
 * single constraints or whole sets.
 */
public class ClockConstraintSet implements Iterable<ClockConstraint> {

  private final List<ClockConstraint> constraints = new ArrayList<>();

  // input can be of forms
  // 1.) x <= 5
  // 2.) x <= 5,
  // 3.) x <= 5, y < 3,
  public static ClockConstraintSet parseTIOAConstraints(String tioaConstraints) {
    final ClockConstraintSet set = new ClockConstraintSet();

    if (tioaConstraints == null) {
      return set;
    }
    // split drops trailing empty parts, so "x <= 5," yields one constraint. An empty middle part,
    // as in "x<1,,y<2", or an empty input reaches the ClockConstraint parser and throws.
    for (String part : tioaConstraints.split(",")) {
      set.constraints.add(new ClockConstraint(part));
    }

    return set;
  }

  public void add(ClockConstraintSet set) {
    constraints.addAll(set.constraints);
  }

  public void add(ClockConstraint c) {
    constraints.add(c);
  }

  public boolean contains(ClockConstraint c) {
    return constraints.contains(c);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ClockConstraintSet) {
      final ClockConstraintSet other = (ClockConstraintSet) obj;
      // Equality follows list order and keeps duplicates, so the same constraints in another order
      // are not equal.
      return constraints.equals(other.constraints);
    } else {
      return false;
    }
  }

  @Override
  public Iterator<ClockConstraint> iterator() {
    return constraints.iterator();
  }

  @Override
  public String toString() {
    return constraints.toString();
  }

  public List<ClockConstraint> getConstraints() {
    // Returns the backing list itself, so changes made through it change this set.
    return constraints;
  }

  public int size() {
    return constraints.size();
  }
}
