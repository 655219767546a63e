// Stands in for IBM ILOG CPLEX (Concert Technology): an integer variable of a model.
package ilog.concert;

public interface IloIntVar extends IloNumVar {
}
