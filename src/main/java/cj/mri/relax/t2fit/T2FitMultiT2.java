/*
 * A T2Fit that fits a decay as a sum of curves over a fixed grid of candidate T2 values held in
 * t2. The grid comes from a built-in table unless the caller supplies one, and setT2 can replace
 * it later. fit builds one curve per grid value at the given flip and solves for their amplitudes
 * through linear. When parameters are set, it also bisects on the weight mu. It then passes the
 * grid and the amplitudes to the T2Distribution.
 */
package cj.mri.relax.t2fit;

import cj.mri.relax.t2bin.T2Distribution;

/**
 * Optimise a number of possible t2s but the concrete method of doing that is unspecified.
 */

public abstract class T2FitMultiT2 extends T2Fit {
	
	protected double[] a     = null;
	protected double[] bnorm = null;
	/**
	 * Candidate T2 grid: fit makes one curve and one amplitude per entry, so its length sets the
	 * size of every solve.
	 */
	protected double[] t2;
	
	public T2FitMultiT2() {
		super();
		
		setStandardT2();
	}
	
	
	public T2FitMultiT2(double[] te) {
		super(te);
		
		setStandardT2();
	}
	
	
	public T2FitMultiT2(double[] te,double[] t2) {
		super(te);
		
		setT2(t2); // This method copies the t2s into an internal array
	}
	
	
	/**
	 * Reuses the current array when the lengths match and otherwise allocates a new one; either
	 * way the caller's values are copied, so later changes to their array leave the grid alone.
	 */
	public void setT2(double[] t2) {
		if(this.t2==null || this.t2.length!=t2.length)
			this.t2 = new double[t2.length];
		
		System.arraycopy(t2,0,this.t2,0,t2.length);
	}
	
	/**
	 * Returns a copy, so callers cannot alter the grid that fit uses.
	 */
	public double[] getT2() {
		return t2.clone();
	}
	
	/**
	 * Define taus used for spectral t2 analysis.
	 */

	public void setStandardT2Orig() {
		// Builds 80 values rising geometrically from 15 to about 2000, each about 1.0639 times the
		// one before (15 × 1.0639 ≈ 15.958), then one final entry far beyond the rest; this always
		// allocates a fresh array.
		t2 = new double[81];
		int ii=0;
		t2[ii++] = 15.0000;
		t2[ii++] = 15.9584;
		t2[ii++] = 16.9780;
		t2[ii++] = 18.0628;
		t2[ii++] = 19.2169;
		t2[ii++] = 20.4447;
		t2[ii++] = 21.7510;
		t2[ii++] = 23.1407;
		t2[ii++] = 24.6193;
		t2[ii++] = 26.1923;
		t2[ii++] = 27.8658;
		t2[ii++] = 29.6462;
		t2[ii++] = 31.5404;
		t2[ii++] = 33.5556;
		t2[ii++] = 35.6996;
		t2[ii++] = 37.9805;
		t2[ii++] = 40.4072;
		t2[ii++] = 42.9890;
		t2[ii++] = 45.7357;
		t2[ii++] = 48.6578;
		t2[ii++] = 51.7667;
		t2[ii++] = 55.0743;
		t2[ii++] = 58.5931;
		t2[ii++] = 62.3368;
		t2[ii++] = 66.3197;
		t2[ii++] = 70.5571;
		t2[ii++] = 75.0652;
		t2[ii++] = 79.8614;
		t2[ii++] = 84.9639;
		t2[ii++] = 90.3926;
		t2[ii++] = 96.1680;
		t2[ii++] = 102.3120;
		t2[ii++] = 108.8500;
		t2[ii++] = 115.8040;
		t2[ii++] = 123.2030;
		t2[ii++] = 131.0750;
		t2[ii++] = 139.4500;
		t2[ii++] = 148.3600;
		t2[ii++] = 157.8390;
		t2[ii++] = 167.9240;
		t2[ii++] = 178.6530;
		t2[ii++] = 190.0680;
		t2[ii++] = 202.2120;
		t2[ii++] = 215.1320;
		t2[ii++] = 228.8770;
		t2[ii++] = 243.5010;
		t2[ii++] = 259.0590;
		t2[ii++] = 275.6110;
		t2[ii++] = 293.2200;
		t2[ii++] = 311.9550;
		t2[ii++] = 331.8870;
		t2[ii++] = 353.0920;
		t2[ii++] = 375.6520;
		t2[ii++] = 399.6540;
		t2[ii++] = 425.1890;
		t2[ii++] = 452.3560;
		t2[ii++] = 481.2580;
		t2[ii++] = 512.0070;
		t2[ii++] = 544.7210;
		t2[ii++] = 579.5250;
		t2[ii++] = 616.5530;
		t2[ii++] = 655.9460;
		t2[ii++] = 697.8560;
		t2[ii++] = 742.4450;
		t2[ii++] = 789.8820;
		t2[ii++] = 840.3500;
		t2[ii++] = 894.0420;
		t2[ii++] = 951.1650;
		t2[ii++] = 1011.9400;
		t2[ii++] = 1076.5900;
		t2[ii++] = 1145.3800;
		t2[ii++] = 1218.5600;
		t2[ii++] = 1296.4200;
		t2[ii++] = 1379.2500;
		t2[ii++] = 1467.3800;
		t2[ii++] = 1561.1300;
		t2[ii++] = 1660.8800;
		t2[ii++] = 1767.0000;
		t2[ii++] = 1879.9000;
		t2[ii++] = 2000.0100;
		t2[ii++] = 999999000.0000;
	}
	
	public void setStandardT2() {
		// Builds 120 values rising geometrically from 10 to 4000, each about 1.052 times the one
		// before (10 × 1.052 = 10.52), then one final entry far above the rest, 121 in all; the
		// no-argument and one-argument constructors use this grid.
		t2 = new double[121];
		int ii=0;
		t2[ii++] = 10.0000;
		t2[ii++] = 10.5200;
		t2[ii++] = 11.0600;
		t2[ii++] = 11.6300;
		t2[ii++] = 12.2300;
		t2[ii++] = 12.8600;
		t2[ii++] = 13.5300;
		t2[ii++] = 14.2300;
		t2[ii++] = 14.9600;
		t2[ii++] = 15.7300;
		t2[ii++] = 16.5400;
		t2[ii++] = 17.4000;
		t2[ii++] = 18.3000;
		t2[ii++] = 19.2400;
		t2[ii++] = 20.2400;
		t2[ii++] = 21.2800;
		t2[ii++] = 22.3800;
		t2[ii++] = 23.5400;
		t2[ii++] = 24.7500;
		t2[ii++] = 26.0300;
		t2[ii++] = 27.3700;
		t2[ii++] = 28.7900;
		t2[ii++] = 30.2700;
		t2[ii++] = 31.8400;
		t2[ii++] = 33.4800;
		t2[ii++] = 35.2100;
		t2[ii++] = 37.0300;
		t2[ii++] = 38.9400;
		t2[ii++] = 40.9500;
		t2[ii++] = 43.0600;
		t2[ii++] = 45.2900;
		t2[ii++] = 47.6300;
		t2[ii++] = 50.0900;
		t2[ii++] = 52.6700;
		t2[ii++] = 55.3900;
		t2[ii++] = 58.2500;
		t2[ii++] = 61.2600;
		t2[ii++] = 64.4200;
		t2[ii++] = 67.7500;
		t2[ii++] = 71.2500;
		t2[ii++] = 74.9300;
		t2[ii++] = 78.8000;
		t2[ii++] = 82.8700;
		t2[ii++] = 87.1400;
		t2[ii++] = 91.6400;
		t2[ii++] = 96.3800;
		t2[ii++] = 101.3500;
		t2[ii++] = 106.5900;
		t2[ii++] = 112.0900;
		t2[ii++] = 117.8800;
		t2[ii++] = 123.9700;
		t2[ii++] = 130.3700;
		t2[ii++] = 137.1000;
		t2[ii++] = 144.1800;
		t2[ii++] = 151.6200;
		t2[ii++] = 159.4500;
		t2[ii++] = 167.6900;
		t2[ii++] = 176.3500;
		t2[ii++] = 185.4500;
		t2[ii++] = 195.0300;
		t2[ii++] = 205.1000;
		t2[ii++] = 215.6900;
		t2[ii++] = 226.8300;
		t2[ii++] = 238.5400;
		t2[ii++] = 250.8600;
		t2[ii++] = 263.8100;
		t2[ii++] = 277.4300;
		t2[ii++] = 291.7600;
		t2[ii++] = 306.8300;
		t2[ii++] = 322.6700;
		t2[ii++] = 339.3300;
		t2[ii++] = 356.8500;
		t2[ii++] = 375.2800;
		t2[ii++] = 394.6600;
		t2[ii++] = 415.0400;
		t2[ii++] = 436.4700;
		t2[ii++] = 459.0100;
		t2[ii++] = 482.7100;
		t2[ii++] = 507.6400;
		t2[ii++] = 533.8500;
		t2[ii++] = 561.4200;
		t2[ii++] = 590.4100;
		t2[ii++] = 620.8900;
		t2[ii++] = 652.9500;
		t2[ii++] = 686.6700;
		t2[ii++] = 722.1300;
		t2[ii++] = 759.4200;
		t2[ii++] = 798.6300;
		t2[ii++] = 839.8700;
		t2[ii++] = 883.2400;
		t2[ii++] = 928.8500;
		t2[ii++] = 976.8100;
		t2[ii++] = 1027.2500;
		t2[ii++] = 1080.3000;
		t2[ii++] = 1136.0800;
		t2[ii++] = 1194.7400;
		t2[ii++] = 1256.4400;
		t2[ii++] = 1321.3200;
		t2[ii++] = 1389.5500;
		t2[ii++] = 1461.3000;
		t2[ii++] = 1536.7600;
		t2[ii++] = 1616.1100;
		t2[ii++] = 1699.5600;
		t2[ii++] = 1787.3200;
		t2[ii++] = 1879.6200;
		t2[ii++] = 1976.6800;
		t2[ii++] = 2078.7500;
		t2[ii++] = 2186.0900;
		t2[ii++] = 2298.9700;
		t2[ii++] = 2417.6800;
		t2[ii++] = 2542.5300;
		t2[ii++] = 2673.8200;
		t2[ii++] = 2811.8900;
		t2[ii++] = 2957.0800;
		t2[ii++] = 3109.7800;
		t2[ii++] = 3270.3600;
		t2[ii++] = 3439.2300;
		t2[ii++] = 3616.8300;
		t2[ii++] = 3803.5900;
		t2[ii++] = 4000.0000;
		t2[ii++] = 999999.0000;
	
	}
	
	
	/**
	 * Fits the amplitudes of the curves of every T2 at refocusing flip alpha. With parameters
	 * {lower, upper} the fit is regularised: a bisection looks for the weight on the amplitudes'
	 * size that puts the misfit lower to upper percent above the least misfit, and keeps the
	 * amplitudes of the largest weight tried whose misfit stays under upper percent above it.
	 */
	protected double fit(double[] decay, T2Distribution dist, double alpha) {
		// The curves are built once here and reused by every linear call below, so each bisection
		// step only re-solves the amplitudes.
		double[][] curves = new double[t2.length][];
		for (int j = 0; j < t2.length; j++)
			curves[j] = curve(t2[j], alpha);
		double[] x = new double[t2.length];
		// A weight of 0 gives the unregularised amplitudes and the baseline misfit for both
		// thresholds; if no bisection step is accepted, fit keeps these.
		double chi2 = linear(decay, curves, x, 0);
		if (parameters != null) {
			// Example: parameters {2, 5} with chi2 100 give lower 102 and upper 105.
			double lower = chi2 * (1 + parameters[0] / 100), upper = chi2 * (1 + parameters[1] / 100);
			double[] y = new double[t2.length];
			// Bisection over log10 of the weight.
			double lo = -12, hi = 12;
			// Sixty halvings shrink the 24-wide bracket below 1e-16.
			for (int it = 0; it < 60; it++) {
				double c = linear(decay, curves, y, Math.pow(10, (lo + hi) / 2));
				// A misfit above upper means the weight is too large, so the top end moves down;
				// otherwise the trial is kept and the bottom end moves up to try a larger weight.
				if (c > upper) {
					hi = (lo + hi) / 2;
				} else {
					lo = (lo + hi) / 2;
					chi2 = c;
					System.arraycopy(y, 0, x, 0, x.length);
					// A misfit that has reached lower lies inside the target band, so the search
					// stops early.
					if (c >= lower)
						break;
				}
			}
		}
		// The returned chi2 belongs to the same amplitudes that dist receives.
		dist.set(t2, x);
		return chi2;
	}

	/**
	 * The amplitudes x of the curves that fit decay, with mu times a measure of their size added
	 * to the misfit; returns chi2. Non-negative least squares here.
	 */
	protected double linear(double[] decay, double[][] curves, double[] x, double mu) {
		// fit calls this for every solve, so overriding it changes the solver for the whole fit,
		// bisection included.
		return nnls(decay, curves, x, mu);
	}
}
