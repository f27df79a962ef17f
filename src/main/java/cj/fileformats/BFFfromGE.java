package cj.fileformats;

import cj.volume.MCVolume;
import cj.volume.Slice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Collects GE Genesis images and writes them as one BFF of 16-bit signed values. Slices are
 * ordered by slice location; the channels go echo after echo (by echo time), and within an echo
 * one channel per chosen image type, in the order the types were set, so "real" then "imag" gives
 * the real/imaginary pairs that rephasing expects.
 */
public class BFFfromGE {
	/** Type names, indexed by the Genesis image_type code. */
	private static final List<String> TYPES = Arrays.asList("magn", "phase", "real", "imag");

	/** Image type codes to convert, in channel order. */
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<Genesis> images = new ArrayList<Genesis>();

	/** Adds an image type to convert: magn, phase, real or imag. */
	public void setConvertType(String type) {
		if (TYPES.contains(type))
			types.add(TYPES.indexOf(type));
		else
			System.err.println("BFFfromGE: unknown image type " + type);
	}

	/** Reads every image in dir whose name starts with "I"; returns the first. */
	public Genesis fromGenesis(String dir) {
		String[] files = new File(dir).list(new GENameFilter());
		Arrays.sort(files);
		return fromGenesis(dir, files);
	}

	/** Reads the named images in dir; returns the first. */
	public Genesis fromGenesis(String dir, String[] files) {
		for (String f : files)
			images.add(new Genesis(new File(dir, f).getPath()));
		return images.get(0);
	}

	/** Writes the images of the chosen types; a name ending .gz is written through gzip. */
	public void writeFromGenesis(String name) {
		TreeSet<Float> locs = new TreeSet<Float>();
		TreeSet<Integer> tes = new TreeSet<Integer>();
		for (Genesis g : images)
			if (types.contains(g.get_IM_image_type())) {
				locs.add(g.get_IM_loc());
				tes.add(g.get_IM_te());
			}
		if (locs.isEmpty()) {
			System.err.println("BFFfromGE: no images of the chosen types, so " + name + " is not written");
			return;
		}
		List<Float> slices = new ArrayList<Float>(locs);
		List<Integer> echoes = new ArrayList<Integer>(tes);
		Slice first = images.get(0).getSlice();
		MCVolume v = new MCVolume(first.getNRows(), first.getNCols(), slices.size(), echoes.size() * types.size());
		StringBuilder te = new StringBuilder("te:");
		for (int echo : echoes)
			for (int t : types)
				te.append(' ').append(echo / 1000.0);
		for (Genesis g : images) {
			int t = types.indexOf(g.get_IM_image_type());
			if (t >= 0)
				v.setSlice(g.getSlice(), slices.indexOf(g.get_IM_loc()), echoes.indexOf(g.get_IM_te()) * types.size() + t);
		}
		Vector header = new Vector();
		header.add("datatype: " + Slice.SHORT);
		header.add(te.toString());
		BFF bff = new BFF(v, header);
		StringBuilder comment = new StringBuilder("ge2bff exam " + images.get(0).get_SE_se_exno() + " series "
				+ images.get(0).get_SE_se_no() + ", channels per echo:");
		for (int t : types)
			comment.append(' ').append(TYPES.get(t));
		bff.setComment(comment.toString());
		bff.write(name);
	}
}
