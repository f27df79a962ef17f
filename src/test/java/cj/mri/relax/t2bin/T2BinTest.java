/*
 * Checks T2Bin's results for a bin that excludes its start and includes its stop, and for a bin
 * that holds nothing.
 */
package cj.mri.relax.t2bin;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class T2BinTest {
	@Test
	public void binsHoldStartExclusiveToStopInclusive() {
		T2Distribution d = new T2Distribution();
		d.set(new double[] { 10, 20, 80, 50 }, new double[] { 1, 1, 2, 4 });
		T2Bin b = new T2Bin(10, 80, "b");
		b.calculate(d);
		// (10, 80] holds T2 20, 80 and 50 with amplitudes 1, 2 and 4. The density is 7, the share
		// is 7/8, and the geometric mean is weighted by amplitude.
		assertArrayEquals(new double[] { 0.875, 7, Math.pow(20 * 80 * 80 * Math.pow(50, 4), 1 / 7.0) },
				new double[] { b.getFR(), b.getDN(), b.getGM() }, 1e-9);
		b = new T2Bin(80, 90, "empty");
		b.calculate(d);
		// An empty bin reports 0 for all three values.
		assertArrayEquals(new double[] { 0, 0, 0 }, new double[] { b.getFR(), b.getDN(), b.getGM() }, 0);
	}
}
