package cj.mri.relax.t2fit;

import java.util.Arrays;

/** The single T2 of the T2 grid whose non-negative amplitude fits the decay best. */
public class T2FitMonoExpNNLS extends T2FitMultiT2 {
	public T2FitMonoExpNNLS(double[] te) {
		super(te);
	}

	protected double linear(double[] decay, double[][] curves, double[] x, double mu) {
		double best = Double.POSITIVE_INFINITY;
		double[] amplitude = new double[1];
		for (int j = 0; j < curves.length; j++) {
			double chi2 = nnls(decay, new double[][] { curves[j] }, amplitude, 0);
			if (chi2 < best) {
				best = chi2;
				Arrays.fill(x, 0);
				x[j] = amplitude[0];
			}
		}
		return best;
	}
}
