package cj.mri.relax.t2bin;

/**
 * A named range of T2 times, start < T2 <= stop (ms), and what a T2 spectrum holds in it: the
 * fraction of all amplitude (FR), the amplitude itself (DN) and the amplitude-weighted geometric
 * mean T2 (GM). An empty bin gives 0 for each.
 */
public class T2Bin {
	private final double start, stop;
	private final String name;
	private double fr, dn, gm;

	public T2Bin(double start, double stop, String name) {
		this.start = start;
		this.stop = stop;
		this.name = name;
	}

	public double getStart() {
		return start;
	}

	public double getStop() {
		return stop;
	}

	public String getName() {
		return name;
	}

	public void calculate(T2Distribution d) {
		double total = 0, logSum = 0;
		double[] t2 = d.getT2s(), a = d.getAmplitudes();
		dn = 0;
		for (int i = 0; i < t2.length; i++) {
			total += a[i];
			if (t2[i] > start && t2[i] <= stop) {
				dn += a[i];
				logSum += a[i] * Math.log(t2[i]);
			}
		}
		fr = total > 0 ? dn / total : 0;
		gm = dn > 0 ? Math.exp(logSum / dn) : 0;
	}

	public double getFR() {
		return fr;
	}

	public double getDN() {
		return dn;
	}

	public double getGM() {
		return gm;
	}
}
