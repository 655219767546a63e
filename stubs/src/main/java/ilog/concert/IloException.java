// Stands in for IBM ILOG CPLEX (Concert Technology): the exception its modelling and solving calls throw.
package ilog.concert;

public class IloException extends Exception {

	private static final long serialVersionUID = 1L;

	public IloException(String message) {
		super(message);
	}
}
