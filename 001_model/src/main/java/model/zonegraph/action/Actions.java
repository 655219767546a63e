package model.zonegraph.action;

/**
 * The special actions of the tioco theory. They are singletons, compared with ==.
 */
public abstract class Actions {
    /** time passes inside a location */
    public static final IAction EPSILON = new PlainAction("ε");
    /** no output can come, because none is enabled */
    public static final IAction ENFORCED_DELTA = new PlainAction("δ enforced");
    /** no output must come, because time may pass forever */
    public static final IAction SAFE_DELTA = new PlainAction("δ safe");
    /** the trace left the model */
    public static final IAction PHI = new PlainAction("φ");

    /**
     * Reads the text of {@link IAction#toString()} back: a name ending in "!" or "?" gives a
     * {@link CustomAction}, the text of a special action gives that singleton, any other text a
     * {@link PlainAction}.
     */
    public static IAction fromString(String action) {
        if (action.endsWith("!") || action.endsWith("?")) {
            return new CustomAction(action);
        }
        for (IAction special : new IAction[] {EPSILON, ENFORCED_DELTA, SAFE_DELTA, PHI}) {
            if (special.toString().equals(action)) {
                return special;
            }
        }
        return new PlainAction(action);
    }
}
