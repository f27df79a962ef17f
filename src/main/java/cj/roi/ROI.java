package cj.roi;

import java.util.ArrayList;

/**
 * A region of interest: points (POI, x the column, y the row, z the slice, f the fraction of the
 * voxel inside) with a user label naming what they mark (les, les.g, csf, gm, wm), a comment, and
 * the ROI it was grown from, if any. A basis or seed ROI is a single point.
 */
public class ROI extends Region {
	String user;
	String comments;
	ROI association;
	/** The association as a file gives it, 1-based; ROIList turns it into the ROI. */
	int associationNumber;
	final ArrayList<POI> points = new ArrayList<POI>();

	public ROI(String user, String comments) {
		this.user = user;
		this.comments = comments;
	}

	public void add(POI p) { points.add(p); }

	/** Copies point index into p. */
	public void getPOI(int index, POI p) {
		POI q = points.get(index);
		p.x = q.x;
		p.y = q.y;
		p.z = q.z;
		p.f = q.f;
	}

	public int size() { return points.size(); }

	public String getComments() { return comments; }

	/** Links this ROI to the seed it was grown from. */
	public void setAssociation(ROI seed) { association = seed; }

	/** True when a point with f above 0 lies at this row, column and slice. */
	public boolean contains(int row, int col, int slice) { return getData(col, row, slice) > 0; }

	/** The f of the point at (x, y, z), or 0 when there is none. */
	public double getData(int x, int y, int z) {
		for (POI p : points)
			if (p.x == x && p.y == y && p.z == z)
				return p.f;
		return 0;
	}
}
