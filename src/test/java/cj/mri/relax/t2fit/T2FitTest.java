/*
 * Builds 32-echo trains of two components with Decay and checks T2Fit implementations against
 * them. Spectrum fits must find the shares of bins s and m, and nonlinear fits must find off-grid
 * times and amplitudes. Fits run with parameters 2 and 10 must keep their misfit within a window
 * of the first fit's misfit. Every flip-estimation method must find the refocusing angle. Every
 * solve overwrites the shared dist, so each result must be read before the next solve.
 */
package cj.mri.relax.t2fit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.mri.hennig.Decay;
import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2bin.T2Distribution;

import org.junit.Test;

public class T2FitTest {
	/**
	 * Echo times 10, 20, ..., 320 ms.
	 */
	private final double[] te = new double[32];
	private final T2Distribution dist = new T2Distribution();

	public T2FitTest() {
		for (int i = 0; i < 32; i++)
			te[i] = 10 * (i + 1);
	}

	/** 300 at T2 23 and 700 at T2 87, refocused by alpha, plus wiggle times a sine. */
	private double[] decay(double alpha, double wiggle) {
		double[] d = new double[32];
		for (double[] c : new double[][] { { 300, 23 }, { 700, 87 } }) {
			Decay decay = new Decay(32);
			decay.setPD(c[0]);
			decay.setT2(c[1]);
			decay.setRefocusFlip(alpha);
			double[] e = decay.calculateEchoes();
			for (int i = 0; i < 32; i++)
				d[i] += e[i] + wiggle * Math.sin(3 * i);
		}
		return d;
	}

	private double[] fractions(T2Fit fit, double[] decay) {
		fit.solve(decay, dist);
		T2Bin s = new T2Bin(0, 50, "s"), m = new T2Bin(50, 200, "m");
		s.calculate(dist);
		m.calculate(dist);
		// The third value reaches 1 only when all 1000 of amplitude lands in the two bins.
		return new double[] { s.getFR(), m.getFR(), (s.getDN() + m.getDN()) / 1000 };
	}

	@Test
	public void spectrumFitsFindTheFractions() {
		assertArrayEquals(new double[] { 0.3, 0.7, 1 }, fractions(new T2FitNNLS(te), decay(180, 0)), 1e-3);
		assertArrayEquals(new double[] { 0.3, 0.7, 1 }, fractions(new T2FitL1(te), decay(180, 0)), 1e-3);
	}

	@Test
	public void nonlinearFitsFindTheTimesOffTheGrid() {
		T2Fit bi = new T2FitBiExp(te);
		// solve returns the misfit, which is zero for noiseless data.
		assertEquals(0, bi.solve(decay(180, 0), dist), 1e-6);
		assertArrayEquals(new double[] { 23, 87 }, dist.getT2s(), 1e-3);
		assertArrayEquals(new double[] { 300, 700 }, dist.getAmplitudes(), 1e-2);
		T2Fit fixed = new T2FitBiExpFixedT2(te);
		fixed.setParameters(new double[] { 23, 87 });
		assertEquals(0, fixed.solve(decay(180, 0), dist), 1e-12);
		double[] mono = new double[32];
		for (int i = 0; i < 32; i++)
			mono[i] = 500 * Math.exp(-te[i] / 57.3);
		new T2FitMonoExp(te).solve(mono, dist);
		assertArrayEquals(new double[] { 57.3, 500 }, new double[] { dist.getT2s()[0], dist.getAmplitudes()[0] }, 1e-3);
	}

	@Test
	public void smallSolutionsMisfitWithinTheirWindow() {
		double[] d = decay(180, 3);
		for (T2Fit fit : new T2Fit[] { new T2FitNNLS(te), new T2FitL1(te) }) {
			double least = fit.solve(d, dist);
			// The parameters stay with the fit, so the second solve uses them while the first did
			// not.
			fit.setParameters(new double[] { 2, 10 });
			double small = fit.solve(d, dist);
			assertTrue(small + " " + least, small >= 1.02 * least && small <= 1.1 * least);
		}
	}

	@Test
	public void everyFlipMethodFindsTheRefocusingAngle() {
		// A new fit for each method keeps the settings of one method out of the next.
		for (int method = 0; method < 4; method++) {
			T2Fit fit = new T2FitNNLS(te);
			fit.setEstimateFlip(true);
			fit.setEstimateFlipMethod(method);
			// Under 150° refocusing the 0.3 short share comes out right only when the angle is
			// estimated; the estimate must also fall within 1.5 of 150.
			assertEquals(0.3, fractions(fit, decay(150, 0))[0], 0.01);
			assertEquals(150, fit.getBestAlpha(), 1.5);
		}
	}
}
