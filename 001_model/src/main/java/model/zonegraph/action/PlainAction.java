package model.zonegraph.action;

/**
 * An action known by its name only: neither input nor output, and untimed. The special actions of
 * {@link Actions} and internal synchronisations (e.g. "tau") are plain actions.
 */
public class PlainAction implements IAction {
    private final String name;

    public PlainAction(String name) {
        this.name = name;
    }

    @Override
    public boolean isOutputAction() {
        return false;
    }

    @Override
    public boolean isInputAction() {
        return false;
    }

    @Override
    public boolean isTimed() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PlainAction) {
            return this.name.equals(((PlainAction) obj).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
