package cj.mri.relax.t2fit;

import cj.mri.relax.t2bin.T2Distribution;

/** The least-squares non-negative amplitudes of two fixed T2s, set by setParameters({t2a, t2b}). */
public class T2FitBiExpFixedT2 extends T2Fit {
	public T2FitBiExpFixedT2(double[] te) {
		super(te);
	}

	protected double fit(double[] decay, T2Distribution dist, double alpha) {
		double[] x = new double[2];
		double chi2 = nnls(decay, new double[][] { curve(parameters[0], alpha), curve(parameters[1], alpha) }, x, 0);
		dist.set(parameters, x);
		return chi2;
	}
}
