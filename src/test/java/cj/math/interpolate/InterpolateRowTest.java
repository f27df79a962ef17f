/*
 * Checks the weights of two interpolators from InterpolateRow.createInterpolator. The return value
 * of weights is the first sample the weights apply to.
 */
package cj.math.interpolate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InterpolateRowTest {
	@Test
	public void cubicIsCatmullRomAndSincKeepsTheSamples() {
		double[] w = new double[4];
		// At 2.5 the four weights cover samples 1 to 4, so 1 is returned, and the halfway
		// Catmull-Rom weights are −1/16, 9/16, 9/16, −1/16.
		assertEquals(1, InterpolateRow.createInterpolator("cubic").weights(2.5, w));
		assertArrayEquals(new double[] { -1 / 16.0, 9 / 16.0, 9 / 16.0, -1 / 16.0 }, w, 1e-12);
		w = new double[8];
		// Exactly on sample 3 the eight weights start at sample 0 and put all weight on the sample
		// itself.
		assertEquals(0, InterpolateRow.createInterpolator("sinc").weights(3, w));
		assertArrayEquals(new double[] { 0, 0, 0, 1, 0, 0, 0, 0 }, w, 1e-12);
		// between samples the weights of the windowed sinc add up to 1
		InterpolateRow.createInterpolator("sinc").weights(3.3, w);
		assertEquals(1, w[0] + w[1] + w[2] + w[3] + w[4] + w[5] + w[6] + w[7], 1e-12);
	}
}
