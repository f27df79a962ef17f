/*
 * Checks Decay's echo trains. The expected values show that the defaults give echoes 10 ms apart
 * with T2 80 ms and unit amplitude. The tests cover stimulated echoes from imperfect refocusing,
 * signed echoes, crushers that leave only the spin-echo path, and scaling by TR and PD or to a set
 * first echo.
 */
package cj.mri.hennig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DecayTest {
	private static Decay train(double refocus) {
		Decay d = new Decay(6);
		d.setRefocusFlip(refocus);
		return d;
	}

	@Test
	public void imperfectRefocusingMakesStimulatedEchoes() {
		double[] e = train(120).calculateEchoes();
		// Echo 1 keeps sin^2(60) of the spin echo; echo 2 gains the stimulated echo.
		assertEquals(0.75 * Math.exp(-10 / 80.0), e[0], 1e-12);
		assertArrayEquals(new double[] { 0.7657189, 0.5936917, 0.5583528 }, new double[] { e[1], e[2], e[3] }, 1e-7);
		Decay d = train(120);
		d.setT1(100);
		// A T1 of 100 ms shrinks the stimulated path, so echo 2 drops.
		assertTrue(d.calculateEchoes()[1] < e[1]);
	}

	@Test
	public void echoesKeepTheirSign() {
		Decay d = new Decay(32);
		d.setT2(20);
		d.setRefocusFlip(150);
		double[] e = d.calculateEchoes();
		// Echoes 11, 13 and 15 of a signed (complex) phase-graph computation.
		assertArrayEquals(new double[] { -0.0034477, -0.0052463, -0.0054639 }, new double[] { e[10], e[12], e[14] }, 1e-7);
	}

	@Test
	public void crushersLeaveOnlyTheSpinEchoPath() {
		Decay d = train(120);
		d.setCrushers(1);
		double[] e = d.calculateEchoes();
		for (int n = 0; n < 6; n++)
			assertEquals(Math.pow(0.75, n + 1) * Math.exp(-(n + 1) / 8.0), e[n], 1e-12);
	}

	@Test
	public void scaledByTRAndPDOrToTheFirstEcho() {
		Decay d = train(180);
		d.setTR(1000);
		d.setPD(2);
		// The PD of 2 and the factor 1 − exp(−1) at TR 1000 scale the perfectly refocused first
		// echo, exp(−10/80).
		assertEquals(2 * (1 - Math.exp(-1)) * Math.exp(-1 / 8.0), d.calculateEchoes()[0], 1e-12);
		d = train(150);
		d.setPD(2);
		d.setFirstEcho(5);
		double[] e = d.calculateEchoes(), ref = train(150).calculateEchoes();
		assertEquals(5, e[0], 1e-12);
		// setFirstEcho overrides the PD and scales the train so that echo 1 is 5, while the ratios
		// between echoes stay those of the unscaled train.
		assertEquals(5 * ref[3] / ref[0], e[3], 1e-12);
	}
}
