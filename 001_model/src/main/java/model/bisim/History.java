package model.bisim;

import java.util.ArrayList;
import java.util.List;

import model.zonegraph.ClockResetSet;
import model.zonegraph.DBM;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a recording of the past transitions that happened to arrive at
 * the current DBM. The history contains at most b elements.
 * A history is valid, if you can choose a clockvaluation out of each element
 * that realizes an exact sequence of transitions.
 */
public class History {

    private static final Logger logger = LoggerFactory.getLogger(History.class);
    private ZoneHistoryGraphFactory factory;
    /**
     * Oldest element first. Each DBM has one clock more than the transition DBMs, and that last
     * clock is the one compared through Span below.
     */
    private List<DBM> elements;

    public History(ZoneHistoryGraphFactory factory) {
        super();
        elements = new ArrayList<>();
        this.factory = factory;
    }

    /**
     *
     * @param h base history
     * @param src source DBM of the transition
     * @param target target DBM (unused)
     * @param resets set of clocks that are reset by the transition
     * @param guard guard of the transition
     * @param inv invariant applied before the clocks are reset
     * @param invTarget target invariant of the transition
     */
    public History(History h, DBM src, DBM target, ClockResetSet resets, DBM guard, DBM inv,
                   DBM invTarget) {
        this(h.factory);

        // Keeps only the elements with index above size - b, i.e. the newest b - 1, so that with
        // the element added by update the history holds at most b. Example: 5 elements and b = 3
        // keep indices 3 and 4, then one is added, giving 3. Fewer than b elements are all kept.
        int b = factory.getB();
        for (int i = 0; i < h.elements.size(); i++) {
            if (i > h.elements.size() - b) {
                elements.add(h.elements.get(i).clone());
            }
        }

        // If b == 0 then the history never contains any elements, so there is no need to update it.
        if (b > 0) {
            update(src, target, resets, guard, inv, invTarget);
        }
    }

    /**
     * Order matters: delay, then guard and source invariant, then resets, then target invariant.
     * An inconsistent result is only logged and the element stays in the list.
     */
    private void update(DBM src, DBM target, ClockResetSet resets, DBM guard, DBM inv,
                        DBM invTarget) {
        for (DBM dbm : elements) {
            dbm.up();
            // Guard and invariants get one extra clock so their size matches the history DBMs.
            dbm.and(DBM.addClocks(guard, 1));
            dbm.and(DBM.addClocks(inv, 1));
            factory.resetDBM(dbm, resets);
            dbm.and(DBM.addClocks(invTarget, 1));
            if (! dbm.consistent()) {
                logger.error("Update is not consistent: " + guard);
            }
        }

        // Added after the loop so the new element is not advanced a second time.
        addNewElement(src, target, resets, guard, inv, invTarget);
    }

    private void addNewElement(DBM src, DBM target, ClockResetSet resets, DBM guard, DBM inv,
                               DBM invTarget) {
        // The extra clock chi is the last index. Setting it to 0 on the source zone before up()
        // makes it hold the time elapsed in src.
        DBM dbm = DBM.addClocks(src, 1);
        int chi = dbm.getSize() - 1;
        dbm.reset(chi, 0);
        dbm.up();
        dbm.and(DBM.addClocks(guard, 1));
        dbm.and(DBM.addClocks(inv, 1));
        factory.resetDBM(dbm, resets);
        dbm.and(DBM.addClocks(invTarget, 1));
        if (! dbm.consistent()) {
            logger.error("DBM is not consistent: " + guard);
        }
        elements.add(dbm);
    }

    /**
     *
     * @param h base history
     * @param src source DBM of the transition
     * @param target target DBM (unused)
     * @param resets set of clocks that are reset by the transition
     * @param guard guard of the transition
     * @param inv invariant applied before the clocks are reset
     * @param invTarget target invariant of the transition
     * @param tau is the transition a tau transition?
     */
    public History(History h, DBM src, DBM target, ClockResetSet resets, DBM guard, DBM inv,
                   DBM invTarget, boolean tau) {
        this(h.factory);

        // A tau step keeps the newest b elements and adds none. Any other step keeps b - 1 and
        // adds one, so both stay at most b. Example: 5 elements and b = 3: tau keeps indices 2 to
        // 4, otherwise 3 and 4. With b == 0 the history stays empty.
        int b = factory.getB();
        if (b > 0) {
            if (tau) {
                for (int i = 0; i < h.elements.size(); i++) {
                    if (i > h.elements.size() - b - 1) {
                        elements.add(h.elements.get(i).clone());
                    }
                }
            } else {
                for (int i = 0; i < h.elements.size(); i++) {
                    if (i > h.elements.size() - b) {
                        elements.add(h.elements.get(i).clone());
                    }
                }
            }
            update(src, target, resets, guard, inv, invTarget, tau);
        }
    }

    private void update(DBM src, DBM target, ClockResetSet resets, DBM guard, DBM inv,
                        DBM invTarget, boolean tau) {
        for (DBM dbm : elements) {
            dbm.up();
            dbm.and(DBM.addClocks(guard, 1));
            dbm.and(DBM.addClocks(inv, 1));
            factory.resetDBM(dbm, resets);
            dbm.and(DBM.addClocks(invTarget, 1));
            if (! dbm.consistent()) {
                logger.error("Update is not consistent: " + guard);
            }
        }

        // Only non-tau transitions start a new element; tau ones just advance the existing ones.
        if (! tau) {
            addNewElement(src, target, resets, guard, inv, invTarget);
        }
    }

    /**
     * Checks, if a history does enclose another history really. This checks for every element,
     * but does not expect that both histories do have the same lengths.
     */
    public boolean enclosesReally(History other) {
        // An empty other is never really enclosed. An empty this with a non-empty other gives k =
        // 0 and returns true.
        if (other.elements.isEmpty()) {
            return false;
        }

        // We assume that this and other history do have the same last element
        int o1 = 0, o2 = 0, k;
        // Aligns both lists at their newest element and compares the last min(size) pairs.
        // Example: sizes 2 and 4 give o2 = 2 and k = 2, pairing this[0..1] with other[2..3].
        if (this.elements.size() < other.elements.size()) {
            o2 = other.elements.size() - this.elements.size();
            k = other.elements.size() - o2;
        } else if (this.elements.size() > other.elements.size()) {
            o1 = this.elements.size() - other.elements.size();
            k = this.elements.size() - o1;
        } else {
            k = this.elements.size();
        }

        for (int i = 0; i < k; i++) {
            DBM dbm1 = this.elements.get(o1 + i);
            DBM dbm2 = other.elements.get(o2 + i);
            // Only the range of the last clock of each DBM is compared.
            Span span1 = new Span(dbm1, dbm1.getSize() - 1);
            Span span2 = new Span(dbm2, dbm2.getSize() - 1);
            if (! span1.encloses(span2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * This compares the last entry of histories.
     */
    public boolean istEchteTeilmengeVon(History other) {
        // Empty is strictly smaller than any non-empty history, never the other way round, and not
        // strictly smaller than another empty one.
        if (this.elements.isEmpty() && ! other.elements.isEmpty()) {
            return true;
        }
        if (this.elements.isEmpty() && other.elements.isEmpty()) {
            return false;
        }
        if (! this.elements.isEmpty() && other.elements.isEmpty()) {
            return false;
        }
        DBM dbm1 = this.elements.get(this.elements.size() - 1);
        DBM dbm2 = other.elements.get(other.elements.size() - 1);
        Span span1 = new Span(dbm1, dbm1.getSize() - 1);
        Span span2 = new Span(dbm2, dbm2.getSize() - 1);
        // Strict: the other's last range must enclose this one and not be enclosed by it, so equal
        // ranges give false.
        if (span2.encloses(span1) && ! span1.encloses(span2)) {
            return true;
        }
        return false;
    }

    /**
     * This compare all of the histories elements just like {@link History#enclosesReally},
     * but returns true if either history is empty.
     */
    public boolean encloses(History other) {
        // Unlike enclosesReally, an empty history on either side counts as enclosing.
        if (this.elements.isEmpty() || other.elements.isEmpty()) {
            return true;
        }
        int o1 = 0, o2 = 0, k;
        if (this.elements.size() < other.elements.size()) {
            o2 = other.elements.size() - this.elements.size();
            k = other.elements.size() - o2;
        } else if (this.elements.size() > other.elements.size()) {
            o1 = this.elements.size() - other.elements.size();
            k = this.elements.size() - o1;
        } else {
            k = this.elements.size();
        }

        for (int i = 0; i < k; i++) {
            DBM dbm1 = this.elements.get(o1 + i);
            DBM dbm2 = other.elements.get(o2 + i);
            Span span1 = new Span(dbm1, dbm1.getSize() - 1);
            Span span2 = new Span(dbm2, dbm2.getSize() - 1);
            if (! span1.encloses(span2)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return elements.isEmpty() ? "ε" : elements.toString();
    }

    /**
     * Returns the internal list; changes made through it change this history.
     */
    public List<DBM> getElements() {
        return elements;
    }

    public int size() {
        return elements.size();
    }
}
