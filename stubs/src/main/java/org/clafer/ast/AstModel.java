// Stands in for org.clafer.ast.AstModel of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * A compiled Clafer model: the root, whose children are the top-level concrete clafers and whose
 * constraints are the top-level ones, and the top-level abstract clafers.
 */
public class AstModel {

    private final AstAbstractClafer root = new AstAbstractClafer("#root", null);
    private final List<AstAbstractClafer> abstracts = new ArrayList<>();

    public AstAbstractClafer getAbstractRoot() {
        return root;
    }

    public List<AstAbstractClafer> getAbstracts() {
        return abstracts;
    }

    /** The root and every concrete clafer, parents before children. */
    public List<AstClafer> getClafers() {
        List<AstClafer> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildren());
        }
        return all;
    }
}
