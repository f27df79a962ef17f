/*
 * Checks one step of AnisotropicFilter: a coupled edge stop, where a large edge in one channel
 * stops diffusion in all of them, against a stop worked out per channel, and six neighbours in 3D.
 * It also checks that SINormalise methods 1 and 3 both map the image mean to the standardized mean
 * but treat high values differently.
 */
package cj.volume.process;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.test.Fixtures;
import cj.volume.MCVolume;
import cj.volume.Volume;

import org.junit.Test;

public class FilterRulesTest {
	@Test
	public void anEdgeInOneChannelHoldsTheOthersOnlyWhenCoupled() {
		// channel 0 a step of 100, channel 1 a step of 10; kappa 20
		MCVolume coupled = Fixtures.volume(1, 4, 1, 2, 0, 0, 100, 100, 0, 0, 10, 10);
		MCVolume apart = Fixtures.volume(1, 4, 1, 2, 0, 0, 100, 100, 0, 0, 10, 10);
		// Coupled, the step of 100 in channel 0 blocks the flow across the edge in channel 1 as
		// well, so column 1 of channel 1 stays at 0.
		new AnisotropicFilter(20).aniso2d(coupled, 1);
		new AnisotropicFilter(20).aniso2d_perChannel(apart, 1);
		assertEquals(0, coupled.getData(0, 1, 0, 1), 1e-9);
		// 10 exp(-(10/20)^2) / 4 = 1.947
		assertEquals(1.947, apart.getData(0, 1, 0, 1), 1e-3);
		// 3D: the neighbours in the next slice take part, lambda 1/6
		MCVolume v = Fixtures.volume(1, 1, 2, 1, 0, 60);
		new AnisotropicFilter(60).aniso3d(v, 1);
		// exp(-(60/60)^2) = e^-1 and lambda 1/6 give 60 e^-1 / 6 = 3.679.
		assertEquals(60 * Math.exp(-1) / 6, v.getData(0, 0, 0, 0), 1e-4);
	}

	@Test
	public void udupaIsPiecewiseLinearAndSimpleScalesTheMean() {
		MCVolume v = Fixtures.volume(1, 5, 1, 1, 0, 10, 20, 30, 100);
		// Row 0 is what method 1 (udupa) should give and row 1 what method 3 (simple) should give.
		// Only the last value differs: udupa sends 100 to the setS2 value of 1000, while simple
		// gives 100 * 410 / 32 = 1281.25.
		float[][] expected = { { 0, 128.125f, 256.25f, 384.375f, 1000 }, { 0, 128.125f, 256.25f, 384.375f, 1281.25f } };
		// method / 2 picks the expected row: 1 / 2 = 0 and 3 / 2 = 1.
		for (int method = 1; method <= 3; method += 2) {
			SINormalise n = new SINormalise();
			n.setMethod(method);
			n.setPC2(100);
			n.setS2(1000);
			n.setStandardizedMean(410);
			Volume out = n.correct(v.getVolume(0));
			float[] row = new float[5];
			out.getSlice(0).getRow(row, 0);
			// mean 32 goes to 410; udupa: 30 -> 30/32*410, 100 -> 1000; simple: x * 410/32
			assertArrayEquals(expected[method / 2], row, 1e-3f);
		}
	}
}
