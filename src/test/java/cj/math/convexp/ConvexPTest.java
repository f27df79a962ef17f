package cj.math.convexp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ConvexPTest {
	@Test
	public void mixesAreConvexAndNearest() {
		ConvexP cp = new ConvexP(4, 2);
		double[][] means = { { 600, 300 }, { 800, 450 }, { 900, 1200 }, { 1000, 800 } };
		for (int k = 0; k < 4; k++)
			cp.setMean(k, means[k]);
		assertArrayEquals(new double[] { 0, 1, 0, 0 }, cp.solve(means[1]), 1e-9);
		// 100 outside the wm-gm edge, off its midpoint: the nearest mix is that midpoint
		assertArrayEquals(new double[] { .5, .5, 0, 0 }, cp.solve(new double[] { 760, 295 }), 1e-9);
		// inside the hull, four means in two channels: three at most, all weights kept
		double[] p = cp.solve(new double[] { 850, 700 });
		double[] fit = new double[3];
		for (int k = 0; k < 4; k++) {
			fit[0] += p[k];
			fit[1] += p[k] * means[k][0];
			fit[2] += p[k] * means[k][1];
		}
		assertArrayEquals(new double[] { 1, 850, 700 }, fit, 1e-6);
	}
}
