package cj.volume.measure;

import cj.math.convexp.ConvexP;
import cj.roi.POI;
import cj.roi.ROI;
import cj.roi.ROIList;
import cj.volume.MCVolume;
import cj.volume.process.Classify;

import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Grows regions from seed voxels through the voxels that Classify gives to one tissue, across
 * rows, columns and slices (6 neighbours).
 */
public class RegionGrow {
	/** A region that grows past this many voxels is given up. */
	public static final int MAX_SIZE = 10000;

	private final MCVolume v;
	private final String[] labels;
	private final Classify classify;

	/** labels are the tissues that ConvexP mixes, each with its basis points in rl. */
	public RegionGrow(MCVolume v, ConvexP cp, ROIList rl, String[] labels) {
		this.v = v;
		this.labels = labels;
		classify = new Classify(v, cp, rl, labels, false);
	}

	/**
	 * The connected voxels of tissue label from the seed at column x, row y, slice z, each point
	 * with its fraction of that tissue as f: an ROI of that user, commented "grown" (empty when
	 * the seed is of another tissue).
	 * @return the region, or null when it grows past MAX_SIZE
	 */
	public ROI grow(int x, int y, int z, String label) {
		int k = Arrays.asList(labels).indexOf(label);
		int rows = v.getNRows(), cols = v.getNCols(), slices = v.getNSlices();
		ROI roi = new ROI(label, "grown");
		boolean[] seen = new boolean[rows * cols * slices];
		ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
		todo.add(new int[] { x, y, z });
		while (!todo.isEmpty()) {
			int[] q = todo.poll();
			x = q[0];
			y = q[1];
			z = q[2];
			if (x < 0 || y < 0 || z < 0 || x >= cols || y >= rows || z >= slices || seen[(z * rows + y) * cols + x])
				continue;
			seen[(z * rows + y) * cols + x] = true;
			double[] f = classify.fractions(x, y, z);
			if (Classify.largest(f) != k)
				continue;
			if (roi.size() == MAX_SIZE)
				return null;
			roi.add(new POI((short) x, (short) y, (short) z, (float) f[k]));
			todo.add(new int[] { x + 1, y, z });
			todo.add(new int[] { x - 1, y, z });
			todo.add(new int[] { x, y + 1, z });
			todo.add(new int[] { x, y - 1, z });
			todo.add(new int[] { x, y, z + 1 });
			todo.add(new int[] { x, y, z - 1 });
		}
		return roi;
	}
}
