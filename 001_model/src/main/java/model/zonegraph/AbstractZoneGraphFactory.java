package model.zonegraph;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import de.tudarmstadt.es.juppaal.Automaton;
import de.tudarmstadt.es.juppaal.Location;
import de.tudarmstadt.es.juppaal.NTA;
import de.tudarmstadt.es.juppaal.Transition;
import de.tudarmstadt.es.juppaal.labels.Label;
import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Update;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import model.zonegraph.action.Actions;
import model.zonegraph.action.CustomAction;
import model.zonegraph.action.IAction;

/**
 * Implements common zone graph creation operations such as the initialisation of clocks.
 *
 * @param <T> the concrete type of the zone graph to create
 */
public abstract class AbstractZoneGraphFactory<T> {
  /**
   * Maps clock name to DBM index. Index 0 belongs to the reference clock, and lookups use 0 to
   * mean "absent", so no named clock may ever be given id 0.
   */
  protected BiMap<String, Integer> clocks = HashBiMap.create();
  /**
   * Maps clock index to the largest constant that clock is compared against. Index 0 holds
   * Integer.MAX_VALUE, and clocks that only appear in resets start at 0.
   */
  protected final Map<Integer, Integer> clockToK = new LinkedHashMap<>();

  /**
   * Creates a zone graph from the first automaton of the network at the input path.
   *
   * @param pathTIOA path of the automaton file
   * @return zone graph
   */
  public T create(String pathTIOA) {
    // Only the first automaton of the network is used; any others are ignored.
    return create(new NTA(pathTIOA).getAutomata().get(0));
  }

  /**
   * Creates a zone graph from the input automaton.
   *
   * @param automaton input automaton
   * @return zone graph
   */
  public abstract T create(Automaton automaton);


  /**
   * Every reset clock must have been registered by initClocks; an unknown name gives null, which
   * fails on unboxing.
   */
  public void resetDBM(DBM dbm, ClockResetSet resets) {
    for (String clk : resets) {
      dbm.reset(clocks.get(clk), 0);
    }
  }

  /**
   * Create or parse a DBM from the provided constraints.
   *
   * @param guardOrInvariant a guard or invariant
   * @return created DBM
   */
  public DBM dbmFromGuardOrInvariant(@Nullable Label guardOrInvariant) {
    // A missing label yields a DBM with no constraints.
    if (guardOrInvariant == null) {
      return new DBM(clocks.size());
    }
    return parseTIOAConstraintsToDBM(guardOrInvariant.toString());
  }

  protected DBM parseTIOAConstraintsToDBM(@Nullable String tioaConstraints) {
    /* This is the size of clocks and not clockToK */
    final DBM dbm = new DBM(clocks.size());

    // An empty string yields the DBM with no constraints.
    if (!tioaConstraints.isEmpty()) {
      extractConstraints(tioaConstraints)
          .forEach(c -> mergeWithClockConstraint(c, dbm));
    }

    return dbm;
  }

  protected void mergeWithClockConstraint(ClockConstraint constraint, DBM dbm) {
    final int clockId = clocks.get(constraint.getClock());
    final CmpType type = constraint.getType();

    // Only < and > are strict. Equality is written as two non-strict bounds below.
    final boolean strict = (type == CmpType.LESS_THAN || type == CmpType.GREATER_THAN);

    if (type == CmpType.LESS_THAN || type == CmpType.LESS_OR_EQUAL) {
      // An upper bound x<=c is stored at (x, 0) as c. A lower bound is stored at (0, x) negated,
      // so x>3 becomes a strict entry of -3.
      dbm.and(clockId, 0, strict, constraint.getBound());
    } else if (type == CmpType.GREATER_OR_EQUAL || type == CmpType.GREATER_THAN) {
      dbm.and(0, clockId, strict, -constraint.getBound());
    } else {
      // For x==5 this gives x<=5 and 0-x<=-5.
      dbm.and(clockId, 0, false, constraint.getBound());
      dbm.and(0, clockId, false, -constraint.getBound());
    }
  }

  public static List<ClockConstraint> extractConstraints(@Nullable Label guardOrInvariant) {
    if (guardOrInvariant == null) {
      return new ArrayList<>();
    }
    return extractConstraints(guardOrInvariant.toString());
  }

  // Accepted input examples are "x<=4" or "x>0" or "y<4 && y>23" or "(y>10 && y<20)"
  // no support for logic disjunction aka "||"
  private static List<ClockConstraint> extractConstraints(@Nullable String tioaConstraints) {
    if (tioaConstraints == null) {
      return new ArrayList<>();
    }

    final List<ClockConstraint> constraints = new ArrayList<>(2);
    // "(y>10 && y<20)" becomes "y>10 , y<20". The spaces are later stripped by ClockConstraint.
    final String cleanedConstraints =
        tioaConstraints.replaceAll("&&", ",").replaceAll("\\(", "").replaceAll("\\)", "");

    if (cleanedConstraints.contains(",")) {
      for (String part : cleanedConstraints.split(",")) {
        constraints.add(new ClockConstraint(part));
      }
    } else {
      constraints.add(new ClockConstraint(cleanedConstraints));
    }

    return constraints;
  }

  public static IAction extractAction(Transition transition) {
    final Synchronization sync = transition.getSync();

    if (sync == null) {
      // A transition without a synchronisation gets the placeholder action "nothing!".
      return new CustomAction("nothing!");
    }

    return Actions.fromString(sync.toString());
  }

  public static ClockResetSet extractResets(Transition transition) {
    if (transition.getUpdate() != null) {
      return new ClockResetSet(transition.getUpdate().toString());
    }

    return new ClockResetSet();
  }


  /**
   * Init. all clocks where i corresponds to the DBM size (matrix subdimension) and clocks.get(a) = 3.
   * Note that the 0th clock not included, in TCTL form A0. For the DBM this clock will be index 0.
   * <p>
   * This is necessary and sufficient to create a DBM and compare DBMs.
   *
   * @param automaton the Automaton to extract the clocks from
   */
  public void initClocks(Automaton automaton) {
    // Both maps are cleared so the factory can be reused, and ids restart for each automaton.
    clocks.clear();
    clockToK.clear();

    initClockToK();

    // Ids of named clocks start after the entries from initClockToK, which is 1 with the default.
    int id = clockToK.size();

    // Ids follow first appearance: location invariants first, then each transition's guard and
    // then its update.
    for (Location loc : automaton.getLocations()) {
      id = initClockHelper(id, loc.getInvariant());
    }

    for (Transition tr : automaton.getTransitions()) {
      id = initClockHelper(id, tr.getGuard());
      id = initClockHelper(id, tr.getUpdate());
    }
  }

  protected void initClockToK() {
    clockToK.put(0, Integer.MAX_VALUE);
  }

  private int initClockHelper(int id, Update update) {
    if (update != null) {
      for (String clk : new ClockResetSet(update.toString())) {
        // The default of 0 is safe as an "absent" marker only because no named clock receives id
        // 0.
        final int clkId = clocks.getOrDefault(clk, 0);

        if (clkId == 0) {
          clocks.put(clk, id);
          // A clock seen only in resets gets a bound of 0. A later guard or invariant raises it
          // through the max merge.
          clockToK.put(id, 0);
          id++;
        }
      }
    }

    return id;
  }


  private int initClockHelper(int id, Label invariantOrGuard) {
    if (invariantOrGuard != null) {
      final String text = invariantOrGuard.toString();
      if (!text.isEmpty()) {

        // Split like extractConstraints, so "&&" and parentheses are accepted here too.
        for (ClockConstraint constraint : extractConstraints(text)) {
          final int clkId = clocks.getOrDefault(constraint.getClock(), 0);

          if (clkId > 0) {
            // Keeps the largest constant per clock, so "x<=4" followed by "x>7" leaves 7.
            clockToK.merge(clkId, constraint.getBound(), Integer::max);
          } else {
            clocks.put(constraint.getClock(), id);
            clockToK.put(id, constraint.getBound());
            id++;
          }
        }
      }
    }
    return id;
  }

  public String toStr(DBM dbm) {
    // A DBM of size 1 or less holds only the reference clock and prints as an empty string.
    if (dbm.getSize() <= 1) {
      return "";
    }

    final Zone z = new Zone("", dbm, clocks);
    final StringBuilder sb = new StringBuilder();
    z.dbmToString(sb, dbm);
    return sb.toString();
  }

  public BiMap<String, Integer> getClocks() {
    return clocks;
  }

  public Map<Integer, Integer> getClockToK() {
    return clockToK;
  }

  void setClocks(BiMap<String, Integer> clocks) {
    this.clocks = clocks;
  }
}
