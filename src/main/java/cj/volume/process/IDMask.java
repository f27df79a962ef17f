package cj.volume.process;

import cj.volume.MCVolume;

/**
 * A mask of the main tissue intensity peak of a volume's first channel. The voxels above the
 * channel's mean (not background) are taken as one Gaussian of their mean m and standard
 * deviation s; a voxel is in the mask (1) when the Gaussian at its value is at least the
 * Gaussian factor times its peak, i.e. |value - m| <= s * sqrt(-2 ln factor). A smaller factor
 * takes a wider range.
 */
public class IDMask {
	private int verbose = 0;
	private double gaussianFactor = 0.4;

	public void setVerbose(int verbose) { this.verbose = verbose; }

	public void setGaussianFactor(double factor) { gaussianFactor = factor; }

	/** A one-channel mask of the volume's size. */
	public MCVolume idmask(MCVolume v) {
		int rows = v.getNRows(), cols = v.getNCols(), slices = v.getNSlices();
		double mean = 0, sum = 0, sum2 = 0;
		int n = 0;
		for (int s = 0; s < slices; s++)
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++)
					mean += v.getData(r, c, s, 0);
		mean /= rows * cols * slices;
		for (int s = 0; s < slices; s++)
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++) {
					double x = v.getData(r, c, s, 0);
					if (x > mean) {
						sum += x;
						sum2 += x * x;
						n++;
					}
				}
		double m = sum / n, sd = Math.sqrt(sum2 / n - m * m);
		double halfWidth = sd * Math.sqrt(-2 * Math.log(gaussianFactor));
		if (verbose > 0)
			System.out.println("Tissue peak: " + m + " +- " + halfWidth);
		MCVolume mask = new MCVolume(rows, cols, slices, 1);
		for (int s = 0; s < slices; s++)
			for (int r = 0; r < rows; r++)
				for (int c = 0; c < cols; c++)
					if (Math.abs(v.getData(r, c, s, 0) - m) <= halfWidth)
						mask.setData(1, r, c, s, 0);
		return mask;
	}
}
