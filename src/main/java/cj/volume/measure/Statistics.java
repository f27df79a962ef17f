package cj.volume.measure;

import cj.volume.MCVolume;
import cj.volume.Slice;

import java.util.Arrays;

/**
 * Statistics of every value of a volume (all channels, slices, rows and columns) or of a slice.
 * Slices are read through getRow, so a slice that computes its rows works too.
 */
public final class Statistics {
	private Statistics() { }

	public static double min(MCVolume v) {
		double m = Double.POSITIVE_INFINITY;
		for (float x : values(v))
			m = Math.min(m, x);
		return m;
	}

	public static double max(MCVolume v) {
		double m = Double.NEGATIVE_INFINITY;
		for (float x : values(v))
			m = Math.max(m, x);
		return m;
	}

	public static double mean(MCVolume v) {
		float[] x = values(v);
		return sum(x) / x.length;
	}

	/**
	 * The pct-th percentile: the sorted values are taken as the 0th to 100th percentiles in equal
	 * steps, with linear interpolation between them.
	 */
	public static double prctile(MCVolume v, double pct) {
		float[] x = values(v);
		Arrays.sort(x);
		double at = pct / 100 * (x.length - 1);
		int lo = (int) Math.floor(at);
		if (lo >= x.length - 1)
			return x[x.length - 1];
		return x[lo] + (at - lo) * (x[lo + 1] - x[lo]);
	}

	public static double sum(Slice s) { return sum(values(s)); }

	public static double max(Slice s) {
		double m = Double.NEGATIVE_INFINITY;
		for (float x : values(s))
			m = Math.max(m, x);
		return m;
	}

	private static double sum(float[] x) {
		double t = 0;
		for (float f : x)
			t += f;
		return t;
	}

	/** A copy of every value, channel after channel, slice after slice. */
	static float[] values(MCVolume v) {
		int n = v.getNRows() * v.getNCols();
		float[] x = new float[n * v.getNSlices() * v.getNChannels()];
		for (int ch = 0, at = 0; ch < v.getNChannels(); ch++)
			for (int sl = 0; sl < v.getNSlices(); sl++, at += n)
				System.arraycopy(values(v.getSlice(sl, ch)), 0, x, at, n);
		return x;
	}

	private static float[] values(Slice s) {
		int cols = s.getNCols();
		float[] x = new float[s.getNRows() * cols], row = new float[cols];
		for (int r = 0; r < s.getNRows(); r++) {
			s.getRow(row, r);
			System.arraycopy(row, 0, x, r * cols, cols);
		}
		return x;
	}
}
