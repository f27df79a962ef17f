package cj.volume.measure;

import cj.volume.BinarySlice;
import cj.volume.Slice;
import cj.volume.Volume;

import java.util.Arrays;

/**
 * A joint histogram of two images. Axis i covers lower[i] to upper[i], both included, in bins of
 * binWidth[i] (the last bin takes the upper bound); a width of 0 or less makes one bin. Pairs
 * with a value outside the range are not counted. Slices are read through getRow.
 */
public class Hist2D {
	private final double[] lower, upper, width;
	private final int[] nBins = new int[2];
	private final double[][] counts;

	public Hist2D(double[] lower, double[] upper, double[] binWidth) {
		this.lower = lower.clone();
		this.upper = upper.clone();
		width = binWidth.clone();
		for (int i = 0; i < 2; i++)
			nBins[i] = width[i] > 0 ? Math.max(1, (int) Math.ceil((upper[i] - lower[i]) / width[i])) : 1;
		counts = new double[nBins[0]][nBins[1]];
	}

	public void clear() {
		for (double[] row : counts)
			Arrays.fill(row, 0);
	}

	/** Adds the pairs of co-located voxels to the counts. */
	public void add(Volume a, Volume b) {
		for (int sl = 0; sl < a.getNSlices(); sl++)
			add(a.getSlice(sl), b.getSlice(sl), null);
	}

	/** Counts the pairs of co-located pixels alone. */
	public void set(Slice a, Slice b) {
		clear();
		add(a, b, null);
	}

	/** Counts the pairs of co-located pixels where the mask is not 0, alone. */
	public void set(Slice a, Slice b, BinarySlice mask) {
		clear();
		add(a, b, mask);
	}

	private void add(Slice a, Slice b, Slice mask) {
		int cols = a.getNCols();
		float[] ra = new float[cols], rb = new float[cols], rm = new float[cols];
		for (int r = 0; r < a.getNRows(); r++) {
			a.getRow(ra, r);
			b.getRow(rb, r);
			if (mask != null)
				mask.getRow(rm, r);
			for (int c = 0; c < cols; c++) {
				int i = bin(ra[c], 0), j = bin(rb[c], 1);
				if (i >= 0 && j >= 0 && (mask == null || rm[c] != 0))
					counts[i][j]++;
			}
		}
	}

	/** The bin of x on an axis, or -1 outside the range. */
	private int bin(double x, int axis) {
		if (x < lower[axis] || x > upper[axis])
			return -1;
		return width[axis] > 0 ? Math.min(nBins[axis] - 1, (int) ((x - lower[axis]) / width[axis])) : 0;
	}

	/** The mutual information of the two images in bits: sum of p(a,b) log2(p(a,b) / (p(a) p(b))). */
	public double mutualInfo() {
		double[] pa = new double[nBins[0]], pb = new double[nBins[1]];
		double total = 0;
		for (int i = 0; i < nBins[0]; i++)
			for (int j = 0; j < nBins[1]; j++) {
				pa[i] += counts[i][j];
				pb[j] += counts[i][j];
				total += counts[i][j];
			}
		double mi = 0;
		for (int i = 0; i < nBins[0]; i++)
			for (int j = 0; j < nBins[1]; j++)
				if (counts[i][j] > 0)
					mi += counts[i][j] / total * Math.log(counts[i][j] * total / (pa[i] * pb[j]));
		return mi / Math.log(2);
	}
}
