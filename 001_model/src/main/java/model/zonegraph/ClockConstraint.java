/*
 * Holds one comparison between a named clock and an integer bound. It can be built from its parts,
 * parsed from text such as "x<=4", or taken from a DBM entry. Equality compares the clock, the
 * comparison type and the bound.
 */
package model.zonegraph;

public class ClockConstraint {
  private String clock;
  private CmpType type;
  private int bound;

  ClockConstraint(String clock, CmpType type, int bound) {
    this.clock = clock;
    this.type = type;
    this.bound = bound;
  }

  public ClockConstraint(String def) {
    parseDefinition(def.replaceAll("\\s", ""));
  }

  public ClockConstraint(String clock, DBMEntry dbmEntry) {
    this.clock = clock;
    this.bound = dbmEntry.getBound();
    // A DBM entry only gives upper bounds, so a strict entry becomes LESS_THAN and any other
    // becomes LESS_OR_EQUAL.
    this.type = dbmEntry.isStrict() ? CmpType.LESS_THAN : CmpType.LESS_OR_EQUAL;
  }

  private void parseDefinition(String def) {
    // The bound must be unsigned digits and there must be exactly one operator, so "x<=-3" or "x>"
    // throws.
    if (!def.matches("\\w+(<|<=|==|>=|>)\\d+")) {
      throw new IllegalArgumentException("Couldn't create clock constraint from string: " + def);
    }

    // The two-character operators come first in the alternation, so "x<=4" splits into "x" and "4"
    // and not "=4".
    final String[] splitted = def.split("<=|==|>=|<|>");
    clock = splitted[0];
    bound = Integer.parseInt(splitted[1]);

    // "<=" is tested before "<" because "x<=4" also contains "<"; "==" is the only form left to
    // reach EQUALS.
    if (def.contains("<=")) {
      type = CmpType.LESS_OR_EQUAL;
    } else if (def.contains(">=")) {
      type = CmpType.GREATER_OR_EQUAL;
    } else if (def.contains("<")) {
      type = CmpType.LESS_THAN;
    } else if (def.contains(">")) {
      type = CmpType.GREATER_THAN;
    } else {
      type = CmpType.EQUALS;
    }
  }

  @Override
  public String toString() {
    return clock + " " + type + " " + bound;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof ClockConstraint) {
      final ClockConstraint other = (ClockConstraint) obj;

      if (bound == other.bound && type == other.type && clock.equals(other.clock)) {
        return true;
      }
    } else {
      return false;
    }
    return false;
  }

  public void setType(CmpType type) {
    this.type = type;
  }

  public String getClock() {
    return clock;
  }

  public CmpType getType() {
    return type;
  }

  public int getBound() {
    return bound;
  }
}
