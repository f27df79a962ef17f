package cj.math.convexp;

import cj.math.LeastSquares;

import java.util.Arrays;

/**
 * Convex mixing weights. Given the mean channel values of nClasses classes, solve finds the
 * weights p (each at least 0, summing to 1) whose mix, the sum of p[k] * mean[k], lies nearest to a
 * voxel's channel values in the least-squares sense.
 * <p>
 * The nearest mix always lies on a face of at most nChannels + 1 classes, so each such face is
 * solved as an affine least-squares problem, and the nearest mix with no negative weight is kept;
 * of equally near mixes, the one of fewer classes wins.
 */
public class ConvexP {
	private final int nClasses, nChannels;
	private final double[][] means;

	public ConvexP(int nClasses, int nChannels) {
		this.nClasses = nClasses;
		this.nChannels = nChannels;
		means = new double[nClasses][nChannels];
	}

	/** Sets the mean channel values of class k. */
	public void setMean(int k, double[] mean) {
		System.arraycopy(mean, 0, means[k], 0, nChannels);
	}

	/** The weights of the classes in the mix nearest to x. */
	public double[] solve(double[] x) {
		double[] best = null, p = new double[nClasses];
		double bestDistance = Double.MAX_VALUE;
		for (int size = 1; size <= Math.min(nClasses, nChannels + 1); size++)
			for (int set = 1; set < 1 << nClasses; set++) {
				if (Integer.bitCount(set) != size || !solveFace(set, x, p))
					continue;
				double d = 0;
				for (int c = 0; c < nChannels; c++) {
					double r = x[c];
					for (int k = 0; k < nClasses; k++)
						r -= p[k] * means[k][c];
					d += r * r;
				}
				if (d < bestDistance - 1e-9 * (1 + bestDistance)) {
					bestDistance = d;
					best = p.clone();
				}
			}
		return best;
	}

	/**
	 * The nearest mix of the classes in set (a bit each) into p.
	 * @return false when the weights can't be found or one is negative
	 */
	private boolean solveFace(int set, double[] x, double[] p) {
		int[] k = new int[Integer.bitCount(set)];
		for (int i = 0, j = 0; i < nClasses; i++)
			if ((set & 1 << i) != 0)
				k[j++] = i;
		// p[k0] = 1 - sum of the others: least squares in the differences from the first mean.
		int n = k.length - 1;
		double[][] a = new double[nChannels][n];
		double[] y = new double[nChannels];
		for (int c = 0; c < nChannels; c++) {
			for (int j = 0; j < n; j++)
				a[c][j] = means[k[j + 1]][c] - means[k[0]][c];
			y[c] = x[c] - means[k[0]][c];
		}
		double[] w = LeastSquares.solve(a, y, 0);
		Arrays.fill(p, 0);
		p[k[0]] = 1;
		for (int i = 0; i < n; i++) {
			p[k[i + 1]] = w[i];
			p[k[0]] -= w[i];
		}
		for (double q : p)
			if (!(q >= -1e-9))	// also the NaN of a singular face
				return false;
		return true;
	}
}
