/*
 * Exercises the Nnls non-negative least-squares solver, which returns its residual norm and a
 * status through doubleW and intW holders, along with the G1 and G2 helpers. The solver test
 * checks fifty random problems against the optimality conditions, and a final test checks that a
 * bad size yields status 2.
 */
package apps.simple_programs.Fortran2Java.nnls.cj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;
import org.netlib.util.doubleW;
import org.netlib.util.intW;

public class NnlsTest {
	/**
	 * Output holders shared by solve and the assertions; each call to solve overwrites them.
	 */
	private final doubleW rnorm = new doubleW(0);
	private final intW mode = new intW(0);

	private double[] solve(double[] a, int m, int n, double[] b, double[] w) {
		double[] x = new double[n];
		// a is m x n column-major with leading dimension m and zero offsets; the m-double and
		// n-int scratch arrays are fresh on each call.
		new Nnls().nnls(a, 0, m, m, n, b, 0, x, 0, rnorm, w, 0, new double[m], 0, new int[n], 0, mode);
		return x;
	}

	@Test
	public void givensRotationTakesEachBranch() {
		doubleW c = new doubleW(0), s = new doubleW(0), sig = new doubleW(0);
		G1.g1(3, 4, c, s, sig);
		// For (3, 4) the expected triple is 3/5, 4/5 and 5 = sqrt(3² + 4²).
		assertArrayEquals(new double[] { 0.6, 0.8, 5 }, new double[] { c.val, s.val, sig.val }, 1e-12);
		G1.g1(-4, 3, c, s, sig);
		assertArrayEquals(new double[] { -0.8, 0.6, 5 }, new double[] { c.val, s.val, sig.val }, 1e-12);
		G1.g1(0, 0, c, s, sig);
		// Both inputs zero: expected 0, 1, 0 exactly.
		assertArrayEquals(new double[] { 0, 1, 0 }, new double[] { c.val, s.val, sig.val }, 0);
		doubleW x = new doubleW(3), y = new doubleW(4);
		G2.g2(0.6, 0.8, x, y);
		assertArrayEquals(new double[] { 5, 0 }, new double[] { x.val, y.val }, 1e-12);
	}

	/** Random problems whose solutions have zero entries meet the Kuhn-Tucker conditions, and a and b stay as they were. */
	@Test
	public void solutionsMeetTheOptimalityConditions() {
		// The fixed seed makes the 50 problems, from 3..10 rows and 2..9 columns, the same on
		// every run.
		Random r = new Random(7);
		for (int trial = 0; trial < 50; trial++) {
			int m = 3 + r.nextInt(8), n = 2 + r.nextInt(8);
			double[] a = new double[m * n], b = new double[m], w = new double[n];
			for (int i = 0; i < a.length; i++)
				a[i] = r.nextGaussian();
			for (int i = 0; i < m; i++)
				b[i] = r.nextGaussian();
			double[] a0 = a.clone(), b0 = b.clone();
			double[] x = solve(a, m, n, b, w);
			// Each random problem must end with mode 1; a bad size gives 2 below.
			assertEquals(1, mode.val);
			// a and b must come back unchanged, which lets the residual below use them.
			assertArrayEquals(a0, a, 0);
			assertArrayEquals(b0, b, 0);
			double[] res = b.clone();
			for (int j = 0; j < n; j++)
				for (int i = 0; i < m; i++)
					res[i] -= a[i + j * m] * x[j];
			double norm = 0;
			for (int i = 0; i < m; i++)
				norm += res[i] * res[i];
			// rnorm must equal the Euclidean norm of b - Ax.
			assertEquals(Math.sqrt(norm), rnorm.val, 1e-9);
			for (int j = 0; j < n; j++) {
				double g = 0;
				for (int i = 0; i < m; i++)
					g += a[i + j * m] * res[i];
				assertTrue(x[j] >= 0);
				// Where x_j > 0 the gradient entry vanishes; where x_j = 0 it must not be
				// positive, or raising x_j would lower the residual.
				assertTrue(x[j] > 0 ? Math.abs(g) < 1e-9 : g < 1e-9);
				// w holds 0 for positive entries and g for the zero ones.
				assertEquals(x[j] > 0 ? 0 : g, w[j], 1e-9);
			}
		}
	}

	@Test
	public void badSizesGiveModeTwo() {
		// Zero rows must be reported as mode 2.
		solve(new double[0], 0, 2, new double[0], new double[2]);
		assertEquals(2, mode.val);
	}
}
