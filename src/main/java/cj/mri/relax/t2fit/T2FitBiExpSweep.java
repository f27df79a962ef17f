package cj.mri.relax.t2fit;

import java.util.Arrays;

/** The pair of T2s of the T2 grid whose non-negative amplitudes (as biexp_fixed) fit the decay best. */
public class T2FitBiExpSweep extends T2FitMultiT2 {
	public T2FitBiExpSweep(double[] te) {
		super(te);
	}

	protected double linear(double[] decay, double[][] curves, double[] x, double mu) {
		double best = Double.POSITIVE_INFINITY;
		double[] amplitudes = new double[2];
		for (int j = 0; j < curves.length; j++)
			for (int k = j + 1; k < curves.length; k++) {
				double chi2 = nnls(decay, new double[][] { curves[j], curves[k] }, amplitudes, 0);
				if (chi2 < best) {
					best = chi2;
					Arrays.fill(x, 0);
					x[j] = amplitudes[0];
					x[k] = amplitudes[1];
				}
			}
		return best;
	}
}
