package cj.volume.measure;

import cj.volume.MCVolume;

/**
 * A histogram of the values of a volume that lie from lo to hi. The bins are of equal width and
 * span lo to the largest value counted (at most hi).
 */
public class Histogram {
	private float[] bins = new float[0];
	private float[] counts = new float[0];

	/** Sturges' rule chooses the bin count: log2 of the number of values counted, plus 1. */
	public void histogram(MCVolume v, float lo, float hi) {
		histogram(v, lo, hi, -1);
	}

	public void histogram(MCVolume v, float lo, float hi, int nbins) {
		float[] values = Statistics.values(v);
		float top = lo;
		int n = 0;
		for (float x : values)
			if (x >= lo && x <= hi) {
				top = Math.max(top, x);
				n++;
			}
		if (nbins == -1)
			nbins = (int) Math.ceil(Math.log(Math.max(n, 1)) / Math.log(2)) + 1;
		float width = (top - lo) / nbins;
		bins = new float[nbins];
		counts = new float[nbins];
		for (int i = 0; i < nbins; i++)
			bins[i] = lo + (i + 0.5f) * width;
		for (float x : values)
			if (x >= lo && x <= hi)
				counts[width > 0 ? Math.min(nbins - 1, (int) ((x - lo) / width)) : 0]++;
	}

	/** The centre of each bin. */
	public float[] getBins() { return bins; }

	public float[] getCounts() { return counts; }
}
