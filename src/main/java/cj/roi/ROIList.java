package cj.roi;

import cj.appkit.AppKit;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Objects;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * The ROIs of a .roi text file. A line "voxelinfo: xDimension yDimension zDimension xSize ySize
 * zSize" gives the grid; each ROI starts with "roi: &lt;user&gt;", may have "comment: &lt;text&gt;"
 * and "association: &lt;n&gt;" (the 1-based number in the file of the ROI it was grown from), and
 * then has one line per point as POI.toString writes it: "x y z f", coordinates 1-based.
 */
public class ROIList {
	final VoxelInfo voxelInfo = new VoxelInfo();
	final ArrayList<ROI> rois = new ArrayList<ROI>();

	public ROIList(String file) {
		ImageInputStream in = AppKit.openRead(file);
		try {
			ROI roi = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				String value = line.substring(line.indexOf(':') + 1).trim();
				String[] w = value.split("\\s+");
				if (line.isEmpty())
					continue;
				else if (line.startsWith("roi:"))
					rois.add(roi = new ROI(value, null));
				else if (line.startsWith("comment:"))
					roi.comments = value;
				else if (line.startsWith("association:"))
					roi.associationNumber = Integer.parseInt(value);
				else if (line.startsWith("voxelinfo:")) {
					voxelInfo.xDimension = Integer.parseInt(w[0]);
					voxelInfo.yDimension = Integer.parseInt(w[1]);
					voxelInfo.zDimension = Integer.parseInt(w[2]);
					voxelInfo.xSize = Double.parseDouble(w[3]);
					voxelInfo.ySize = Double.parseDouble(w[4]);
					voxelInfo.zSize = Double.parseDouble(w[5]);
				} else
					roi.add(new POI((short) (Integer.parseInt(w[0]) - 1), (short) (Integer.parseInt(w[1]) - 1),
							(short) (Integer.parseInt(w[2]) - 1), Float.parseFloat(w[3])));
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(file + ": " + e.getMessage(), e);
		}
		for (ROI r : rois)
			if (r.associationNumber > 0)
				r.association = rois.get(r.associationNumber - 1);
	}

	/** The ROIs with this user label, in file order. */
	public ROI[] findAllUser(String user) {
		return findAllWithComment(user, null, false);
	}

	/** The ROIs with this user label and comment. */
	public ROI[] findAllWithComment(String user, String comment) {
		return findAllWithComment(user, comment, true);
	}

	private ROI[] findAllWithComment(String user, String comment, boolean byComment) {
		ArrayList<ROI> found = new ArrayList<ROI>();
		for (ROI r : rois)
			if (r.user.equals(user) && (!byComment || Objects.equals(r.comments, comment)))
				found.add(r);
		return found.toArray(new ROI[0]);
	}

	public void add(ROI r) { rois.add(r); }

	/** Writes the list in the layout it is read in. */
	public void write(String file) {
		ImageOutputStream out = AppKit.openWrite(file);
		try {
			VoxelInfo v = voxelInfo;
			out.writeBytes("voxelinfo: " + v.xDimension + " " + v.yDimension + " " + v.zDimension + " " + v.xSize
					+ " " + v.ySize + " " + v.zSize + "\n");
			for (ROI r : rois) {
				out.writeBytes("roi: " + r.user + "\n");
				if (r.comments != null)
					out.writeBytes("comment: " + r.comments + "\n");
				if (rois.contains(r.association))
					out.writeBytes("association: " + (rois.indexOf(r.association) + 1) + "\n");
				for (POI p : r.points)
					out.writeBytes(p + "\n");
			}
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(file + ": " + e.getMessage(), e);
		}
	}
}
