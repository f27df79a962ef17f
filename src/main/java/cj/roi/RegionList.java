package cj.roi;

import cj.volume.Volume;

/**
 * The regions of a .roi file measured on a voxel grid: every point of every ROI counts.
 */
public class RegionList {
	private final ROIList list;
	private final VoxelInfo vi = new VoxelInfo();

	private RegionList(ROIList list, VoxelInfo given) {
		this.list = list;
		VoxelInfo file = list.voxelInfo;
		vi.xDimension = given.xDimension != -1 ? given.xDimension : file.xDimension;
		vi.yDimension = given.yDimension != -1 ? given.yDimension : file.yDimension;
		vi.zDimension = given.zDimension != -1 ? given.zDimension : file.zDimension;
		vi.xSize = given.xSize != -1 ? given.xSize : file.xSize;
		vi.ySize = given.ySize != -1 ? given.ySize : file.ySize;
		vi.zSize = given.zSize != -1 ? given.zSize : file.zSize;
	}

	/**
	 * Reads a .roi file; each value of vi that is not -1 takes the place of the file's.
	 */
	public static RegionList readRegionList(String file, VoxelInfo vi) {
		return new RegionList(new ROIList(file), vi);
	}

	public VoxelInfo getVoxelInfo() { return vi; }

	public int getTotalPixels() {
		int n = 0;
		for (ROI r : list.rois)
			n += r.size();
		return n;
	}

	/** The pixels times the in-plane pixel area. */
	public double getTotalArea() { return getTotalPixels() * vi.xSize * vi.ySize; }

	/** The points weighted by their fraction f, times the voxel volume. */
	public double getTotalVolume() {
		double sum = 0;
		for (ROI r : list.rois)
			for (POI p : r.points)
				sum += p.f;
		return sum * getVoxelVolume();
	}

	public double getVoxelVolume() { return vi.xSize * vi.ySize * vi.zSize; }

	/**
	 * The regions drawn on the grid: yDimension rows, xDimension columns and zDimension slices,
	 * each point holding its f, 0 elsewhere.
	 */
	public Volume getVolume() {
		Volume v = new Volume(vi.yDimension, vi.xDimension, vi.zDimension);
		for (ROI r : list.rois)
			for (POI p : r.points)
				v.setData(p.f, p.y, p.x, p.z);
		return v;
	}
}
