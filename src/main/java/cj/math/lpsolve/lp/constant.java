package cj.math.lpsolve.lp;

/** The codes of the LP solver: constraint types and the results of solve. */
public interface constant {
	short LE = 0;
	short EQ = 1;
	short GE = 2;

	int OPTIMAL = 0;
	int INFEASIBLE = 2;
	int UNBOUNDED = 3;
}
