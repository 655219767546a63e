package de.evdaro.copta_analysis.imitator;

import com.microsoft.z3.Context;
import com.microsoft.z3.Expr;
import com.microsoft.z3.IntNum;
import com.microsoft.z3.Model;

/**
 * Convenience class used the run the SMT solver Z3 to determine feature and parameter configurations depending on
 * testcase assignments.
 */
public class Z3Util {

    /**
     * Determines the assignment of a feature variable.
     * <p>
     * Throws an {@link RuntimeException} in case the variables is neither true or false.
     * 
     * @param ctx The context of the given model.
     * @param model The model assigning a truth value to the given variable.
     * @param var The variable for which the assignment is determined.
     * @return True, if the variable is provided as true by the model.
     */
    public static boolean getFeature(Context ctx, Model model, String var) {
        // With model completion off, a variable the model does not assign comes back unevaluated,
        // its value is Z3_L_UNDEF, and control falls through to the throw.
        Expr expr = model.eval(ctx.mkBoolConst(var), false);
        if (expr.isBool() ) {
            switch (expr.getBoolValue()) {
                case Z3_L_FALSE:
                    return false;
                case Z3_L_TRUE:
                    return true;
            }
        }
        throw new RuntimeException();
    }

    /**
     * Determines the assignment of an integer variable.
     * 
     * @param ctx The context of the given model.
     * @param model The model assigning a integer value to the given variable.
     * @param var The variable for which the assignment is determined.
     * @return Value of the given variable as given by the model. Returns -1 if the value is not a integer constant.
     */
    public static int getParam(Context ctx, Model model, String var) {
        // As above, an unassigned variable stays symbolic, is not an integer numeral and yields
        // -1.
        Expr expr = model.eval(ctx.mkIntConst(var), false);
        if (expr.isIntNum()) {
            // Read as a numeral, not as its S-expression text, which prints negative numbers as
            // "(- n)".
            return ((IntNum) expr).getInt();
        }
        return -1;
    }
}
