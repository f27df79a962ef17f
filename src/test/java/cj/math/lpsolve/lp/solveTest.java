/*
 * Builds small two-variable problems with lprec and solve and checks continuous and integer optima
 * as well as infeasible and unbounded statuses. Row arrays are indexed from 1, with entry 0
 * unused. best_solution starts with the objective value, followed by the variables.
 */
package cj.math.lpsolve.lp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class solveTest implements constant {
	private final solve s = new solve();

	private lprec lp(double c1, double c2) {
		lprec lp = new lprec(0, 2);
		s.set_obj_fn(lp, new double[] { 0, c1, c2 });
		return lp;
	}

	@Test
	public void minimisesUnderEqualAndGreaterRows() {
		lprec lp = lp(1, 3);
		s.add_constraint(lp, new double[] { 0, 1, 1 }, EQ, 4);
		s.add_constraint(lp, new double[] { 0, 0, 1 }, GE, 1.5);
		assertEquals(OPTIMAL, s.solve(lp));
		// Minimising x + 3y with x + y = 4 and y ≥ 1.5 gives y = 1.5, x = 2.5 and an objective of
		// 2.5 + 4.5 = 7.
		assertArrayEquals(new double[] { 7, 2.5, 1.5 }, lp.best_solution, 1e-9);
		s.set_int(lp, 2, true);
		assertEquals(OPTIMAL, s.solve(lp));
		// With y integer, the best is y = 2, x = 2 and an objective of 8.
		assertArrayEquals(new double[] { 8, 2, 2 }, lp.best_solution, 1e-9);
	}

	@Test
	public void reportsInfeasibleAndUnboundedProblems() {
		lprec lp = lp(1, 1);
		s.add_constraint(lp, new double[] { 0, 1, 1 }, LE, -1);
		// The variables have the default lower bound 0, so x + y ≤ −1 cannot hold.
		assertEquals(INFEASIBLE, s.solve(lp));
		lp = lp(1, 1);
		s.set_maxim(lp);
		// Maximising x + y with no rows has no bound.
		assertEquals(UNBOUNDED, s.solve(lp));
		lp = lp(0, 1);
		s.add_constraint(lp, new double[] { 0, 0, 2 }, EQ, 1);
		s.set_int(lp, 2, true);
		// 2y = 1 needs y = 0.5, which an integer y cannot take.
		assertEquals(INFEASIBLE, s.solve(lp));
	}
}
