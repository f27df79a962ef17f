package cj.math.lpsolve.lp;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.optim.linear.LinearConstraint;

/**
 * A linear program over columns 1..columns, all of them non-negative, built and solved through
 * the methods of solve. Rows are added by add_constraint; the rows given here only size it.
 */
public class lprec {
	final int columns;
	double[] objective;
	boolean maxim = false;
	final boolean[] must_be_int;
	final List<LinearConstraint> constraints = new ArrayList<LinearConstraint>();
	/** After a successful solve: [0] the objective value, [1..columns] the columns' values. */
	public double[] best_solution = null;

	public lprec(int rows, int columns) {
		this.columns = columns;
		objective = new double[columns];
		must_be_int = new boolean[columns + 1];
	}
}
