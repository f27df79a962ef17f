package cj.mri.relax.simulate_noisey;

import cj.mri.hennig.Decay;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Noisy multi-echo decays of a sum of water compartments. Each compartment's echo train comes
 * from Decay (90 degree excitation, refocusing flip alpha, infinite TR). The noise has standard
 * deviation (total proton density)/SNR; "gaussian" noise is added to each echo, any other type
 * ("rice") gives the magnitude of the echo with complex gaussian noise.
 */
public class T1T2Simulate {
	private final Vector<double[]> components = new Vector<double[]>();
	private String noiseType = "rice";
	private double alpha = 180, snr = 200, te = 10;
	private int numEchoes = 32;
	private Random random = new Random();

	public void setNoiseType(String noiseType) { this.noiseType = noiseType; }
	public void setAlpha(double degrees) { alpha = degrees; }
	public void setSNR(double snr) { this.snr = snr; }
	public void setTE(double te) { this.te = te; }
	public void setNumEchoes(int numEchoes) { this.numEchoes = numEchoes; }
	public void setRandomSeed(int seed) { random = new Random(seed); }

	public void addComponent(double pd, double t1, double t2) {
		components.add(new double[] { pd, t1, t2 });
	}

	/** The echo times: TE, 2 TE, ... */
	public double[] getTEList() {
		double[] list = new double[numEchoes];
		for (int i = 0; i < numEchoes; i++)
			list[i] = te * (i + 1);
		return list;
	}

	/** The noise standard deviation of each echo. */
	public double[] getStdDev() {
		double[] sd = new double[numEchoes];
		Arrays.fill(sd, sigma());
		return sd;
	}

	/** Fills decay with the echoes of one new noisy draw. */
	public void getDecay(double[] decay) {
		Arrays.fill(decay, 0, numEchoes, 0);
		for (double[] c : components) {
			Decay d = new Decay(numEchoes);
			d.setTE(te);
			d.setPD(c[0]);
			d.setT1(c[1]);
			d.setT2(c[2]);
			d.setRefocusFlip(alpha);
			double[] echoes = d.calculateEchoes();
			for (int i = 0; i < numEchoes; i++)
				decay[i] += echoes[i];
		}
		double sigma = sigma();
		for (int i = 0; i < numEchoes; i++)
			decay[i] = noiseType.equals("gaussian") ? decay[i] + sigma * random.nextGaussian()
					: Math.hypot(decay[i] + sigma * random.nextGaussian(), sigma * random.nextGaussian());
	}

	private double sigma() {
		double total = 0;
		for (double[] c : components)
			total += c[0];
		return total / snr;
	}
}
