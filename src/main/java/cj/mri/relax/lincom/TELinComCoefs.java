package cj.mri.relax.lincom;

import cj.math.LeastSquares;

/**
 * Coefficients computed from the echo times. Over T2s from 5 ms to 2 s (100 steps, evenly spaced
 * in log T2), the short-T2 coefficients a are fitted so that sum_i a_i exp(-TE_i/T2) is 1 for T2
 * up to 50 ms and 0 above, and the all-T2 coefficients so that it is 1 for every T2: ridge least
 * squares, which keeps the coefficients from growing on closely spaced echoes.
 */
class TELinComCoefs extends LinComCoefs {
	static final double SHORT_T2 = 50, RIDGE = 1e-4;

	private final double[] te;

	TELinComCoefs(double[] te) { this.te = te.clone(); }

	public double[] getShortT2Coefs() { return getShortT2Coefs(te.length); }

	public double[] getAllT2Coefs() { return getAllT2Coefs(te.length); }

	/** For the first nTe echoes. */
	public double[] getShortT2Coefs(int nTe) { return fit(nTe, true); }

	public double[] getAllT2Coefs(int nTe) { return fit(nTe, false); }

	private double[] fit(int nTe, boolean shortOnly) {
		int m = 100;
		double[][] decay = new double[m][nTe];
		double[] target = new double[m];
		for (int j = 0; j < m; j++) {
			double t2 = 5 * Math.pow(400, j / (m - 1.0));
			for (int i = 0; i < nTe; i++)
				decay[j][i] = Math.exp(-te[i] / t2);
			target[j] = !shortOnly || t2 <= SHORT_T2 ? 1 : 0;
		}
		return LeastSquares.solve(decay, target, RIDGE);
	}
}
