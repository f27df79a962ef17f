package cj.mri.relax.lincom;

import cj.volume.MCVolume;
import cj.volume.Volume;

/**
 * The short-T2 fraction of a multi-echo volume as a linear combination of its echoes: per voxel
 * the short-T2 combination over the all-T2 combination (0 where that is 0), with the coefficients
 * that TELinComCoefs computes from the echo times.
 */
public class ShortFracLincom {
	private final LinComCoefs coefs;
	private int verbose = 0;

	public ShortFracLincom(double[] te) { coefs = new TELinComCoefs(te); }

	public void setVerbose(int verbose) { this.verbose = verbose; }

	/** The channels are the echoes, in the order of the echo times. */
	public Volume calculateShortFrac(MCVolume v) {
		int n = v.getNChannels();
		double[] a = coefs.getShortT2Coefs(n), b = coefs.getAllT2Coefs(n);
		if (verbose > 0)
			for (int i = 0; i < n; i++)
				System.out.println("Echo " + (i + 1) + ": short " + a[i] + ", all " + b[i]);
		Volume out = new Volume(v.getNRows(), v.getNCols(), v.getNSlices());
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++) {
					double[] e = v.getChannelDouble(r, c, s);
					double num = 0, den = 0;
					for (int i = 0; i < n; i++) {
						num += a[i] * e[i];
						den += b[i] * e[i];
					}
					out.setData((float) (den == 0 ? 0 : num / den), r, c, s);
				}
		return out;
	}
}
