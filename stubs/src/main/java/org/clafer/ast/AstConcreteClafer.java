// Stands in for org.clafer.ast.AstConcreteClafer of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.ast;

/**
 * A concrete clafer: it has instances, as many per parent instance as its card allows.
 */
public class AstConcreteClafer extends AstClafer {

    public AstConcreteClafer(String name, AstClafer parent) {
        super(name, parent);
    }
}
