// Stands in for org.clafer.instance.InstanceClafer of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.instance;

import org.clafer.ast.AstClafer;

/**
 * One instance of a clafer in a solution: its clafer, its reference (an Integer, or the
 * InstanceClafer a clafer reference points to; null without reference) and its child instances.
 */
public class InstanceClafer {

    private final AstClafer type;
    private final Object ref;
    private final InstanceClafer[] children;

    public InstanceClafer(AstClafer type, Object ref, InstanceClafer[] children) {
        this.type = type;
        this.ref = ref;
        this.children = children;
    }

    public AstClafer getType() {
        return type;
    }

    public Object getRef() {
        return ref;
    }

    public InstanceClafer[] getChildren() {
        return children;
    }

    /** The name as written in the Clafer text, without the compiler's "c<number>_". */
    private static String sourceName(AstClafer clafer) {
        return clafer.getName().replaceFirst("^c\\d+_", "");
    }

    /**
     * The clafer's name as written in the Clafer text, " = " and the reference if there is one, then
     * the children, one per line and indented.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(sourceName(type));
        if (ref != null) {
            text.append(" = ").append(ref instanceof InstanceClafer ? sourceName(((InstanceClafer) ref).type) : ref);
        }
        for (InstanceClafer child : children) {
            text.append("\n  ").append(child.toString().replace("\n", "\n  "));
        }
        return text.toString();
    }
}
