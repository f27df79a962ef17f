import cj.math.lpsolve.lp.constant;
import cj.math.lpsolve.lp.lprec;
import cj.math.lpsolve.lp.solve;

public class TestLp3 implements constant {

	public static void main(String[] args) {
		solve lpSolve = new solve ();
		//create a LP with 2 variables and 2 constraints
		lprec lpIn = new lprec(2,2);

		int result;

		// create the objective function
		double []v=	new double[3];
		// Same layout as before: v[0] stays 0, and entries 1 and 2 hold the objective
		// coefficients, then each constraint row.
		v[1] = 3;
		v[2] = 13;

		lpSolve.set_obj_fn(lpIn,v);

		// maximize the objective function
		lpSolve.set_maxim(lpIn);
		/* add constraint */
		v[1] = 2;
		v[2] = 9;
		double rhs=40;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);
		v[1] = 11;
		v[2] = -8;
		rhs=82;
		lpSolve.add_constraint(lpIn, v, (short) 0, rhs);

		// call solver
		result = lpSolve.solve(lpIn);
		// Only 0 prints the solution. No variable is marked integer here.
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
