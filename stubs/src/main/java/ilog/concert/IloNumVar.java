// Stands in for IBM ILOG CPLEX (Concert Technology): a numeric variable of a model.
package ilog.concert;

public interface IloNumVar extends IloNumExpr {
}
