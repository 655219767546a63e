package model.zonegraph.action;

/**
 * An action symbol of a zone graph edge.
 */
public interface IAction {

    boolean isOutputAction();

    boolean isInputAction();

    /**
     * Whether the action's delay counts when output sets are compared.
     */
    boolean isTimed();
}
