package cj.math;

/**
 * Linear least squares through the normal equations.
 */
public final class LeastSquares {
	private LeastSquares() { }

	/**
	 * The x that minimises |a x - y|^2 + ridge |x|^2, a having one row per equation: the solution
	 * of (a'a + ridge I) x = a'y by Gaussian elimination with partial pivoting.
	 */
	public static double[] solve(double[][] a, double[] y, double ridge) {
		int n = a[0].length;
		double[][] m = new double[n][n + 1];
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < a.length; k++) {
				for (int j = 0; j < n; j++)
					m[i][j] += a[k][i] * a[k][j];
				m[i][n] += a[k][i] * y[k];
			}
			m[i][i] += ridge;
		}
		for (int p = 0; p < n; p++) {
			int best = p;
			for (int i = p + 1; i < n; i++)
				if (Math.abs(m[i][p]) > Math.abs(m[best][p]))
					best = i;
			double[] row = m[p];
			m[p] = m[best];
			m[best] = row;
			for (int i = p + 1; i < n; i++) {
				double f = m[i][p] / m[p][p];
				for (int j = p; j <= n; j++)
					m[i][j] -= f * m[p][j];
			}
		}
		double[] x = new double[n];
		for (int i = n - 1; i >= 0; i--) {
			double s = m[i][n];
			for (int j = i + 1; j < n; j++)
				s -= m[i][j] * x[j];
			x[i] = s / m[i][i];
		}
		return x;
	}
}
