package cj.mri.relax.t2bin;

/** A T2 spectrum: amplitudes at T2 times (ms), as a fit leaves it. */
public class T2Distribution {
	private double[] t2s = new double[0];
	private double[] amplitudes = new double[0];

	/** Keeps copies of both arrays, which pair up by index. */
	public void set(double[] t2s, double[] amplitudes) {
		this.t2s = t2s.clone();
		this.amplitudes = amplitudes.clone();
	}

	public double[] getT2s() {
		return t2s;
	}

	public double[] getAmplitudes() {
		return amplitudes;
	}
}
