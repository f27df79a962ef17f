package cj.volume.process;

import cj.volume.MCVolume;

/**
 * Corrects a short and a long echo to other echo times. The two values of a voxel fix a
 * mono-exponential S(t) = S0 exp(-t/T2), and each is replaced by that curve at its desired echo
 * time: S(t') = S_short (S_long/S_short)^((t' - TE_short)/(TE_long - TE_short)).
 */
public class TECorrect {
	private final double shortTE, longTE;
	private int verbose = 0;

	/** desired[0] the short echo time wanted, desired[1] the long one (ms); the rest is not used. */
	public TECorrect(double[] desired) {
		shortTE = desired[0];
		longTE = desired[1];
	}

	public void setVerbose(int verbose) { this.verbose = verbose; }

	/**
	 * Channel 0 is the short echo at te[0], channel 1 the long echo at te[1]. A voxel with a value
	 * of 0 or less has no exponential and stays.
	 */
	public void monoCorrect(MCVolume v, double[] te) {
		int kept = 0;
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++) {
					double a = v.getData(r, c, s, 0), b = v.getData(r, c, s, 1);
					if (a <= 0 || b <= 0) {
						kept++;
						continue;
					}
					v.setData((float) (a * Math.pow(b / a, (shortTE - te[0]) / (te[1] - te[0]))), r, c, s, 0);
					v.setData((float) (a * Math.pow(b / a, (longTE - te[0]) / (te[1] - te[0]))), r, c, s, 1);
				}
		if (verbose > 0)
			System.out.println("Voxels left as they were: " + kept);
	}
}
