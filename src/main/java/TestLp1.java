import cj.math.lpsolve.lp.constant;
import cj.math.lpsolve.lp.lprec;
import cj.math.lpsolve.lp.solve;

public class TestLp1 implements constant {

	public static void main(String[] args) {
		solve lpSolve = new solve ();
		//create a LP with 2 variables and 2 constraints
		lprec lpIn = new lprec(2,2);

		int result;
		// create the objective function
		double []v=	new double[3];
		// v[0] stays 0. Entries 1 and 2 hold the coefficients of variables 1 and 2, for the
		// objective and for each constraint.
		v[1] = -1;
		v[2] = 2;
		lpSolve.set_obj_fn(lpIn,v);
		// maximize the objective function
		lpSolve.set_maxim(lpIn);

		/* add constraint */

		v[1] = 2;
		v[2] = 1;
		double rhs=5;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);

		v[1] = -4;
		v[2] = 4;
		rhs=5;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);

		// variables are int
		lpSolve.set_int(lpIn, 1, true);
		lpSolve.set_int(lpIn, 2, true);

		// call solver
		result = lpSolve.solve(lpIn);
		// Only a result of 0 prints the solution.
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
