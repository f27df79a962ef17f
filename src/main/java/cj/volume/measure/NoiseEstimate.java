package cj.volume.measure;

import cj.volume.MCVolume;

import java.util.Arrays;

/**
 * Estimates the noise and the background level of a volume.
 */
public class NoiseEstimate {
	/**
	 * The standard deviation of the noise, from the differences between neighbours along the rows
	 * and the columns of every slice and channel. With Gaussian noise of deviation s such a
	 * difference has deviation s*sqrt(2), and the median of its size is 0.6745 of that; the median
	 * is not moved by the few large differences at edges.
	 */
	public float gradientMethod(MCVolume v) {
		int rows = v.getNRows(), cols = v.getNCols();
		float[] d = new float[v.getNChannels() * v.getNSlices() * (rows * (cols - 1) + (rows - 1) * cols)];
		int n = 0;
		for (int ch = 0; ch < v.getNChannels(); ch++)
			for (int sl = 0; sl < v.getNSlices(); sl++)
				for (int r = 0; r < rows; r++)
					for (int c = 0; c < cols; c++) {
						float x = v.getData(r, c, sl, ch);
						if (c + 1 < cols)
							d[n++] = Math.abs(v.getData(r, c + 1, sl, ch) - x);
						if (r + 1 < rows)
							d[n++] = Math.abs(v.getData(r + 1, c, sl, ch) - x);
					}
		Arrays.sort(d);
		return (float) (d[n / 2] / (0.6745 * Math.sqrt(2)));
	}

	/**
	 * The background level: the mean of the values in the fullest of 256 equal bins between the
	 * smallest and the largest value (the background outnumbers any one tissue).
	 */
	public double histogramMethod(MCVolume v) {
		float[] x = Statistics.values(v);
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		for (float f : x) {
			lo = Math.min(lo, f);
			hi = Math.max(hi, f);
		}
		double width = (hi - lo) / 256;
		int[] count = new int[256];
		double[] sum = new double[256];
		for (float f : x) {
			int b = width > 0 ? Math.min(255, (int) ((f - lo) / width)) : 0;
			count[b]++;
			sum[b] += f;
		}
		int best = 0;
		for (int b = 1; b < 256; b++)
			if (count[b] > count[best])
				best = b;
		return sum[best] / count[best];
	}
}
