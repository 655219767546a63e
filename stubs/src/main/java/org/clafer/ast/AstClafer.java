// Stands in for org.clafer.ast.AstClafer of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * A clafer of a compiled model: name, nesting, cardinalities, an optional super clafer, an optional
 * reference (to integer or to a clafer) and the constraints written inside it.
 */
public abstract class AstClafer {

    private final String name;
    private final AstClafer parent;
    private final List<AstConcreteClafer> children = new ArrayList<>();
    private final List<AstExpr> constraints = new ArrayList<>();
    private Card card = new Card(1, 1);
    private Card groupCard = new Card(0, Integer.MAX_VALUE);
    private AstAbstractClafer superClafer;
    private boolean integerRef;
    private AstClafer refTarget;

    protected AstClafer(String name, AstClafer parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null && this instanceof AstConcreteClafer) {
            parent.children.add((AstConcreteClafer) this);
        }
    }

    public String getName() {
        return name;
    }

    public AstClafer getParent() {
        return parent;
    }

    public List<AstConcreteClafer> getChildren() {
        return children;
    }

    public List<AstExpr> getConstraints() {
        return constraints;
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public Card getGroupCard() {
        return groupCard;
    }

    public void setGroupCard(Card groupCard) {
        this.groupCard = groupCard;
    }

    public AstAbstractClafer getSuperClafer() {
        return superClafer;
    }

    public void setSuperClafer(AstAbstractClafer superClafer) {
        this.superClafer = superClafer;
    }

    /** True for "-> integer". */
    public boolean hasIntegerRef() {
        return integerRef;
    }

    public void setIntegerRef(boolean integerRef) {
        this.integerRef = integerRef;
    }

    /** The clafer of "-> X", or null. */
    public AstClafer getRefTarget() {
        return refTarget;
    }

    public void setRefTarget(AstClafer refTarget) {
        this.refTarget = refTarget;
    }
}
