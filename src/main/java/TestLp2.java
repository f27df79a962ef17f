/*
 * Maximizes 8*v1 + 15*v2 under two rows, 10*v1 + 21*v2 against 156 and 2*v1 + v2 against 22, and
 * prints the solution only when solve returns 0.
 */
import cj.math.lpsolve.lp.constant;
import cj.math.lpsolve.lp.lprec;
import cj.math.lpsolve.lp.solve;

public class TestLp2 implements constant {
	public static void main(String[] args) {
		solve lpSolve = new solve();

		lprec lpIn = new lprec(2, 2);

		int result;
		// create the objective function
		double[] v = new double[3];
		// One array serves the objective and both rows; slot 0 is never set, so it stays zero.
		v[1] = 8;
		v[2] = 15;
		lpSolve.set_obj_fn(lpIn, v);

		// maximize the objective function
		lpSolve.set_maxim(lpIn);
		/* add constraint */

		v[1] = 10;
		v[2] = 21;

		double rhs=156;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);

		v[1] = 2;
		v[2] = 1;

		rhs=22;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);

		// call solver
		result = lpSolve.solve(lpIn);
		if (result == 0)
			{
			lpSolve.print_solution(lpIn);
			}
		else
			{
			System.out.println ("no optimal solution");
			}

		}
	}
