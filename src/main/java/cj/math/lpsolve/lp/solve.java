package cj.math.lpsolve.lp;

import cj.utilities.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.optim.PointValuePair;
import org.apache.commons.math3.optim.linear.LinearConstraint;
import org.apache.commons.math3.optim.linear.LinearConstraintSet;
import org.apache.commons.math3.optim.linear.LinearObjectiveFunction;
import org.apache.commons.math3.optim.linear.NoFeasibleSolutionException;
import org.apache.commons.math3.optim.linear.NonNegativeConstraint;
import org.apache.commons.math3.optim.linear.Relationship;
import org.apache.commons.math3.optim.linear.SimplexSolver;
import org.apache.commons.math3.optim.linear.UnboundedSolutionException;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;

/**
 * Builds and solves an lprec. Rows passed in hold the coefficients of column j at index j; index 0
 * is not used. The relaxation is solved by the simplex method; integer columns are then reached
 * by branch and bound.
 */
public class solve implements constant {

	public void set_obj_fn(lprec lp, double[] row) {
		lp.objective = Arrays.copyOfRange(row, 1, lp.columns + 1);
	}

	public void set_maxim(lprec lp) {
		lp.maxim = true;
	}

	/** Adds the row: sum of row[j] * column j, then LE, EQ or GE the right-hand side rh. */
	public void add_constraint(lprec lp, double[] row, short constr_type, double rh) {
		lp.constraints.add(new LinearConstraint(Arrays.copyOfRange(row, 1, lp.columns + 1),
				constr_type == LE ? Relationship.LEQ : constr_type == GE ? Relationship.GEQ : Relationship.EQ, rh));
	}

	public void set_int(lprec lp, int column, boolean must_be_int) {
		lp.must_be_int[column] = must_be_int;
	}

	/** @return OPTIMAL with the solution in lp.best_solution, INFEASIBLE or UNBOUNDED */
	public int solve(lprec lp) {
		lp.best_solution = null;
		int result = branch(lp, lp.constraints);
		return lp.best_solution != null ? OPTIMAL : result == OPTIMAL ? INFEASIBLE : result;
	}

	/**
	 * Solves the relaxation under the given rows. A solution that beats the best so far is kept
	 * when its integer columns are whole; otherwise the first fractional one is bounded below its
	 * floor and above its ceiling in two sub-problems.
	 */
	private int branch(lprec lp, List<LinearConstraint> rows) {
		PointValuePair p;
		try {
			p = new SimplexSolver().optimize(new LinearObjectiveFunction(lp.objective, 0),
					new LinearConstraintSet(rows), lp.maxim ? GoalType.MAXIMIZE : GoalType.MINIMIZE,
					new NonNegativeConstraint(true));
		} catch (NoFeasibleSolutionException e) {
			return INFEASIBLE;
		} catch (UnboundedSolutionException e) {
			return UNBOUNDED;
		}
		double value = p.getValue();
		double[] x = p.getPoint();
		if (lp.best_solution != null && (lp.maxim ? value <= lp.best_solution[0] : value >= lp.best_solution[0]))
			return OPTIMAL;
		for (int j = 0; j < lp.columns; j++)
			if (lp.must_be_int[j + 1] && Math.abs(x[j] - Math.rint(x[j])) > 1e-9) {
				double[] unit = new double[lp.columns];
				unit[j] = 1;
				List<LinearConstraint> down = new ArrayList<LinearConstraint>(rows);
				down.add(new LinearConstraint(unit, Relationship.LEQ, Math.floor(x[j])));
				List<LinearConstraint> up = new ArrayList<LinearConstraint>(rows);
				up.add(new LinearConstraint(unit, Relationship.GEQ, Math.ceil(x[j])));
				branch(lp, down);
				branch(lp, up);
				return OPTIMAL;
			}
		lp.best_solution = new double[lp.columns + 1];
		lp.best_solution[0] = value;
		System.arraycopy(x, 0, lp.best_solution, 1, lp.columns);
		return OPTIMAL;
	}

	/** Prints the objective value and then each column's value. */
	public void print_solution(lprec lp) {
		Format.print(System.out, "Value of objective function: %.6f\n", lp.best_solution[0]);
		for (int j = 1; j <= lp.columns; j++)
			Format.print(System.out, "x" + j + " %12.6f\n", lp.best_solution[j]);
	}
}
