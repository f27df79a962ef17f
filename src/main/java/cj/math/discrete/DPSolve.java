package cj.math.discrete;

/**
 * Dynamic programming over a table of scores.
 */
public class DPSolve {
	/**
	 * The path through the table, one column per row, with the largest sum of its entries, where
	 * the column from one row to the next changes by one of the offsets: {0,1} gives a path that
	 * never moves left. Earlier offsets, and lower final columns, win ties.
	 */
	public static int[] solveMaxMonotonePath(double[][] table, int[] offsets) {
		int m = table.length, n = table[0].length;
		double[][] sum = new double[m][n];
		int[][] from = new int[m][n];
		sum[0] = table[0].clone();
		for (int i = 1; i < m; i++)
			for (int j = 0; j < n; j++) {
				sum[i][j] = Double.NEGATIVE_INFINITY;
				for (int o : offsets) {
					int k = j - o;
					if (k >= 0 && k < n && sum[i - 1][k] > sum[i][j]) {
						sum[i][j] = sum[i - 1][k];
						from[i][j] = k;
					}
				}
				sum[i][j] += table[i][j];
			}
		int[] path = new int[m];
		for (int j = 1; j < n; j++)
			if (sum[m - 1][j] > sum[m - 1][path[m - 1]])
				path[m - 1] = j;
		for (int i = m - 1; i > 0; i--)
			path[i - 1] = from[i][path[i]];
		return path;
	}
}
