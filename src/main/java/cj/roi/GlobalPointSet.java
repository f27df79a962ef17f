package cj.roi;

import java.util.ArrayList;

/**
 * Basis points searched all together: findClosest gives the one nearest in voxel steps, the first
 * added of equally near ones.
 */
class GlobalPointSet implements PointSet {
	private final ArrayList<BasisPoint> points = new ArrayList<BasisPoint>();

	/** The parent is the set these points belong to; the search needs nothing from it. */
	GlobalPointSet(BasisSet parent) { }

	public void add(BasisPoint b) { points.add(b); }

	public BasisPoint findClosest(int x, int y, int z) {
		BasisPoint best = null;
		long bestDistance = Long.MAX_VALUE;
		for (BasisPoint b : points) {
			long d = (long) (b.x - x) * (b.x - x) + (long) (b.y - y) * (b.y - y) + (long) (b.z - z) * (b.z - z);
			if (d < bestDistance) {
				best = b;
				bestDistance = d;
			}
		}
		return best;
	}
}
