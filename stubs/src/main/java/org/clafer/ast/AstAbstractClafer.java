// Stands in for org.clafer.ast.AstAbstractClafer of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.ast;

/**
 * An abstract clafer: no instances of its own; concrete clafers name it as their super clafer.
 * The model's root is one too, holding the top-level concrete clafers and constraints.
 */
public class AstAbstractClafer extends AstClafer {

    public AstAbstractClafer(String name, AstClafer parent) {
        super(name, parent);
    }
}
