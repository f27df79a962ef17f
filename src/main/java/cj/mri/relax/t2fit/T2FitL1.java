package cj.mri.relax.t2fit;

import cj.math.lpsolve.lp.constant;
import cj.math.lpsolve.lp.lprec;
import cj.math.lpsolve.lp.solve;

import java.util.Arrays;

/**
 * The non-negative T2 spectrum over the T2 grid with the least sum of absolute weighted
 * residuals (L1); with setParameters({lower, upper}) the one of least summed amplitude whose
 * misfit is lower to upper percent above the least one.
 */
public class T2FitL1 extends T2FitMultiT2 {
	public T2FitL1(double[] te) {
		super(te);
	}

	/**
	 * Solves the linear program: minimise sum(u + v) + mu sum(x) over x, u, v >= 0 with
	 * (curves x - decay)/sd + u - v = 0 for each echo.
	 */
	protected double linear(double[] decay, double[][] curves, double[] x, double mu) {
		int m = decay.length, n = curves.length;
		solve s = new solve();
		lprec lp = new lprec(m, n + 2 * m);
		double[] row = new double[n + 2 * m + 1];
		Arrays.fill(row, 1, n + 1, mu);
		Arrays.fill(row, n + 1, row.length, 1);
		s.set_obj_fn(lp, row);
		for (int i = 0; i < m; i++) {
			Arrays.fill(row, 0);
			double sd = sd(i);
			for (int j = 0; j < n; j++)
				row[j + 1] = curves[j][i] / sd;
			row[n + 1 + i] = 1;
			row[n + 1 + m + i] = -1;
			s.add_constraint(lp, row, constant.EQ, decay[i] / sd);
		}
		Arrays.fill(x, 0);
		if (s.solve(lp) == constant.OPTIMAL)
			System.arraycopy(lp.best_solution, 1, x, 0, n);
		return chi2(decay, curves, x);
	}
}
