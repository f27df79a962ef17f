package cj.mri.relax.t2fit;

import cj.mri.relax.t2bin.T2Distribution;

/**
 * The mono-exponential fit: the T2 and amplitude that fit the decay best, found by refining the
 * best T2 of the grid between its neighbours (golden-section search over log T2).
 */
public class T2FitMonoExp extends T2FitMonoExpNNLS {
	public T2FitMonoExp(double[] te) {
		super(te);
	}

	protected double fit(double[] decay, T2Distribution dist, double alpha) {
		super.fit(decay, dist, alpha);
		double[] a = dist.getAmplitudes();
		int j = 0;
		while (j < a.length - 1 && a[j] == 0)
			j++;
		double[] amplitude = new double[1];
		double u = golden(v -> nnls(decay, new double[][] { curve(Math.exp(v), alpha) }, amplitude, 0),
				Math.log(t2[Math.max(j - 1, 0)]), Math.log(t2[Math.min(j + 1, t2.length - 1)]), 1e-6);
		double chi2 = nnls(decay, new double[][] { curve(Math.exp(u), alpha) }, amplitude, 0);
		dist.set(new double[] { Math.exp(u) }, amplitude);
		return chi2;
	}
}
