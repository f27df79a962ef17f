package cj.mri.relax.t2fit;

import cj.mri.relax.t2bin.T2Distribution;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.NelderMeadSimplex;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.SimplexOptimizer;

/**
 * The bi-exponential fit: the two T2s and amplitudes that fit the decay best, found by refining
 * the best pair of the grid (biexp_sweep) with a Nelder-Mead search over the two log T2s, each
 * kept within the grid's finite T2s.
 */
public class T2FitBiExp extends T2FitBiExpSweep {
	public T2FitBiExp(double[] te) {
		super(te);
	}

	protected double fit(double[] decay, T2Distribution dist, double alpha) {
		super.fit(decay, dist, alpha);
		double lo = Math.log(t2[0]), hi = Math.log(t2[t2.length - 2]);
		double[] a = dist.getAmplitudes(), start = { lo, hi };
		for (int j = 0, k = 0; j < a.length && k < 2; j++)
			if (a[j] > 0)
				start[k++] = Math.log(t2[j]);
		double[] amplitudes = new double[2];
		MultivariateFunction chi2 = u -> nnls(decay,
				new double[][] { curve(inGrid(u[0], lo, hi), alpha), curve(inGrid(u[1], lo, hi), alpha) }, amplitudes, 0);
		double[] u = new SimplexOptimizer(1e-9, 1e-9).optimize(new MaxEval(5000), new ObjectiveFunction(chi2),
				GoalType.MINIMIZE, new InitialGuess(start), new NelderMeadSimplex(new double[] { 0.05, 0.05 })).getPoint();
		double misfit = chi2.value(u);
		dist.set(new double[] { inGrid(u[0], lo, hi), inGrid(u[1], lo, hi) }, amplitudes);
		return misfit;
	}

	/** The T2 of log T2 u, held between exp(lo) and exp(hi). */
	private static double inGrid(double u, double lo, double hi) {
		return Math.exp(Math.max(lo, Math.min(hi, u)));
	}
}
