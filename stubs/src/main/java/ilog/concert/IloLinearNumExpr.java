// Stands in for IBM ILOG CPLEX (Concert Technology): a linear expression that terms are added to.
package ilog.concert;

public interface IloLinearNumExpr extends IloNumExpr {

	/** Adds coef * var to the expression. */
	void addTerm(double coef, IloNumVar var) throws IloException;
}
