package cj.roi;

import cj.volume.MCVolume;

/**
 * The basis points of one tissue: the ROIs of one user in an ROIList, each marking with its first
 * point a voxel whose channel values stand for the tissue near it. Points are looked for in the
 * voxel's slice first, then in the nearest slice that has one.
 */
public class BasisSet {
	private final PointSet points = new SlicedPointSet(this);
	private final double[][] values;

	public BasisSet(ROIList rl, String user, MCVolume v) {
		ROI[] rois = rl.findAllUser(user);
		values = new double[rois.length][];
		for (int i = 0; i < rois.length; i++) {
			BasisPoint b = new BasisPoint(rois[i], i);
			values[i] = v.getChannelDouble(b.y, b.x, b.z);
			points.add(b);
		}
	}

	/** The channel values at the basis point nearest column x, row y, slice z. */
	public double[] getClosestValues(int x, int y, int z) {
		return values[points.findClosest(x, y, z).index];
	}
}
