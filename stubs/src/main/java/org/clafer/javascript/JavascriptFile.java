// Stands in for org.clafer.javascript.JavascriptFile of Clafer's Java API (chocosolver), which no registry serves.
package org.clafer.javascript;

import org.clafer.ast.AstModel;

/**
 * What Javascript.readModel read from a compiler output file.
 */
public class JavascriptFile {

    private final AstModel model;

    JavascriptFile(AstModel model) {
        this.model = model;
    }

    public AstModel getModel() {
        return model;
    }
}
