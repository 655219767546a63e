// Stands in for IBM ILOG CPLEX (Concert Technology): a numeric expression of a model.
package ilog.concert;

public interface IloNumExpr {
}
