package cj.volume.process;

import cj.math.convexp.ConvexP;
import cj.roi.BasisSet;
import cj.roi.POI;
import cj.roi.ROI;
import cj.roi.ROIList;
import cj.volume.MCVolume;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Segments a multi-channel volume into the tissues named by ROI users (wm, gm, csf, les). Each
 * tissue's channel values are taken at its basis point (a one-point ROI of that user) nearest the
 * voxel, in the voxel's slice where it has one; ConvexP splits the voxel's values into tissue
 * fractions, and the voxel takes the tissue with the largest.
 */
public class Classify {
	private final MCVolume v;
	private final ConvexP cp;
	private final ROIList rl;
	private final String[] types;
	private final boolean useGrown;
	/** The tissues that ConvexP mixes, in the order of types. */
	private final ArrayList<String> mixed = new ArrayList<String>();
	private final ArrayList<BasisSet> basis = new ArrayList<BasisSet>();

	/**
	 * @param useGrown lesions are the points of the "les" ROIs, and ConvexP mixes the other types
	 */
	public Classify(MCVolume v, ConvexP cp, ROIList rl, String[] types, boolean useGrown) {
		this.v = v;
		this.cp = cp;
		this.rl = rl;
		this.types = types;
		this.useGrown = useGrown;
		for (String t : types)
			if (!useGrown || !t.equals("les")) {
				mixed.add(t);
				basis.add(new BasisSet(rl, t, v));
			}
	}

	/** The fraction of each mixed tissue in the voxel at column x, row y, slice z. */
	public double[] fractions(int x, int y, int z) {
		for (int k = 0; k < basis.size(); k++)
			cp.setMean(k, basis.get(k).getClosestValues(x, y, z));
		return cp.solve(v.getChannelDouble(y, x, z));
	}

	/** The index of the largest fraction, the first of equal ones. */
	public static int largest(double[] fractions) {
		int k = 0;
		for (int i = 1; i < fractions.length; i++)
			if (fractions[i] > fractions[k])
				k = i;
		return k;
	}

	/**
	 * A label image of one channel: each voxel holds 1 + the index in types of its tissue (1 wm,
	 * 2 gm, 3 csf, 4 les for the types autoseg gives).
	 */
	public MCVolume filter() {
		MCVolume out = new MCVolume(v.getNRows(), v.getNCols(), v.getNSlices(), 1);
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++)
					out.setData(label(mixed.get(largest(fractions(c, r, s)))), r, c, s, 0);
		if (useGrown) {
			POI p = new POI();
			for (ROI roi : rl.findAllUser("les"))
				for (int i = 0; i < roi.size(); i++) {
					roi.getPOI(i, p);
					out.setData(label("les"), p.y, p.x, p.z, 0);
				}
		}
		return out;
	}

	private int label(String type) { return Arrays.asList(types).indexOf(type) + 1; }
}
