package cj.volume.process;

import cj.volume.MCVolume;

/**
 * A CSF mask from a multi-echo volume. CSF has a long T2, so its signal hardly falls from the
 * first channel (shortest echo) to the last: a voxel is CSF (1) when its first channel is above
 * that channel's mean over the volume (not background) and its last channel keeps at least 3/4 of
 * the first (a T2 above about 3.5 times the echo spacing between them). Other voxels are 0.
 */
public class CSFMask {
	private int verbose = 0;

	public void setVerbose(int verbose) { this.verbose = verbose; }

	/** A one-channel mask of the volume's size. */
	public MCVolume csfmask(MCVolume v) {
		int last = v.getNChannels() - 1, n = 0;
		double mean = 0;
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++)
					mean += v.getData(r, c, s, 0);
		mean /= v.getNRows() * v.getNCols() * v.getNSlices();
		MCVolume mask = new MCVolume(v.getNRows(), v.getNCols(), v.getNSlices(), 1);
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++) {
					float first = v.getData(r, c, s, 0);
					if (first > mean && v.getData(r, c, s, last) >= 0.75 * first) {
						mask.setData(1, r, c, s, 0);
						n++;
					}
				}
		if (verbose > 0)
			System.out.println("CSF voxels: " + n);
		return mask;
	}
}
