package cj.mri.hennig;

/**
 * The echo amplitudes of a multi-echo (CPMG) train, by Hennig's extended phase graphs: an
 * excitation pulse, then numEchoes refocusing pulses TE apart, with T1 and T2 relaxation
 * between them and the stimulated echoes that refocusing pulses other than 180 degrees make.
 * Times are in ms and flip angles in degrees. With a 90 degree excitation, 180 degree
 * refocusing and infinite TR, echo n is pd*exp(-n*TE/T2).
 * <p>
 * The train starts from 1-exp(-TR/T1) of the equilibrium magnetisation, and follows the paths
 * in phase with the echoes: the longitudinal magnetisation that the excitation leaves, or that
 * recovers, would be tipped out of phase by the refocusing pulses, and is left out. Crushers of
 * effectiveness c scale by 1-c, at each refocusing pulse, the paths that the pulse does not
 * refocus (the transverse part it leaves alone and the longitudinal part it tips back), so with
 * c = 1 only the spin echo path is left. The train is scaled by pd, or, when the first echo is
 * set to other than 1, so that the first echo has that value.
 */
public class Decay {
	private final int numEchoes;
	private double te = 10, tr = Double.POSITIVE_INFINITY, t1 = 1000, t2 = 80;
	private double exciteFlip = 90, refocusFlip = 180, crushers = 0, pd = 1, firstEcho = 1;
	private int verbose = 0;

	public Decay(int numEchoes) {
		this.numEchoes = numEchoes;
	}

	public void setTE(double te) { this.te = te; }
	public void setTR(double tr) { this.tr = tr; }
	public void setT1(double t1) { this.t1 = t1; }
	public void setT2(double t2) { this.t2 = t2; }
	public void setExciteFlip(double degrees) { exciteFlip = degrees; }
	public void setRefocusFlip(double degrees) { refocusFlip = degrees; }
	public void setCrushers(double effectiveness) { crushers = effectiveness; }
	public void setPD(double pd) { this.pd = pd; }
	public void setFirstEcho(double firstEcho) { this.firstEcho = firstEcho; }
	public void setVerbose(int verbose) { this.verbose = verbose; }

	public double[] calculateEchoes() {
		// Dephasing states k = -K..K at index k+K: f the transverse and z the longitudinal ones,
		// both as the real factors of their part in phase with the echoes; z[-k] = -z[k].
		int K = 2 * numEchoes + 1;
		double[] f = new double[2 * K + 1], z = new double[2 * K + 1];
		double alpha = Math.toRadians(refocusFlip), keep = 1 - crushers;
		double cos2 = Math.pow(Math.cos(alpha / 2), 2), sin2 = Math.pow(Math.sin(alpha / 2), 2);
		double sin = Math.sin(alpha), cos = Math.cos(alpha);
		double m0 = 1 - Math.exp(-tr / t1);
		f[K] = m0 * Math.sin(Math.toRadians(exciteFlip));
		double[] echoes = new double[numEchoes];
		for (int n = 0; n < numEchoes; n++) {
			halfEcho(f, z);
			double[] nf = new double[f.length], nz = new double[z.length];
			for (int i = 0; i < f.length; i++) {
				int mirror = f.length - 1 - i;
				nf[i] = keep * (cos2 * f[i] + sin * z[i]) + sin2 * f[mirror];
				nz[i] = -sin / 2 * (f[i] - f[mirror]) + cos * z[i];
			}
			f = nf;
			z = nz;
			halfEcho(f, z);
			echoes[n] = f[K];
		}
		double scale = firstEcho != 1 ? firstEcho / echoes[0] : pd;
		for (int n = 0; n < numEchoes; n++)
			echoes[n] *= scale;
		return echoes;
	}

	/** TE/2 of relaxation, and one step of dephasing for the transverse states. */
	private void halfEcho(double[] f, double[] z) {
		double e1 = Math.exp(-te / 2 / t1), e2 = Math.exp(-te / 2 / t2);
		for (int i = f.length - 1; i > 0; i--)
			f[i] = f[i - 1] * e2;
		f[0] = 0;
		for (int i = 0; i < z.length; i++)
			z[i] *= e1;
	}
}
