// Stands in for the constraint expressions (org.clafer.ast.AstExpr and its kinds) of Clafer's Java API.
package org.clafer.ast;

import java.util.Arrays;
import java.util.List;

/**
 * A constraint expression: a clafer (the set of its instances), an integer constant or an operator
 * ("!", "&&", "||", "xor", "=>", "<=>", "<", "<=", ">", ">=", "=", "!=", "+", "-", "*", "neg", "#")
 * over its arguments.
 */
public class AstExpr {

    public static final String CLAFER = "clafer";
    public static final String CONSTANT = "int";

    private final String op;
    private final List<AstExpr> args;
    private final AstClafer clafer;
    private final int value;

    private AstExpr(String op, List<AstExpr> args, AstClafer clafer, int value) {
        this.op = op;
        this.args = args;
        this.clafer = clafer;
        this.value = value;
    }

    public static AstExpr clafer(AstClafer clafer) {
        return new AstExpr(CLAFER, List.of(), clafer, 0);
    }

    public static AstExpr constant(int value) {
        return new AstExpr(CONSTANT, List.of(), null, value);
    }

    public static AstExpr op(String op, AstExpr... args) {
        return new AstExpr(op, Arrays.asList(args), null, 0);
    }

    public String getOp() {
        return op;
    }

    public List<AstExpr> getArgs() {
        return args;
    }

    public AstClafer getClafer() {
        return clafer;
    }

    public int getValue() {
        return value;
    }
}
