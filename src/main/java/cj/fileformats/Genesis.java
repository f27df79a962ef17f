package cj.fileformats;

import cj.appkit.AppKit;
import cj.volume.Slice;

import java.io.IOException;
import javax.imageio.stream.ImageInputStream;

/**
 * One GE Genesis image file, big-endian throughout. The pixel header at byte 0 starts with the
 * magic "IMGF"; it holds the offset of the pixel data (byte 4), the width (8), the height (12) and
 * the depth (16), and the offsets of the series header (byte 140) and the image header (148). The
 * pixels are uncompressed signed 16-bit values, row after row.
 * <p>
 * Fields read: series header se_exno (byte 8, exam number) and se_no (10, series number); image
 * header loc (126, slice location in mm, float), te (202, echo time in microseconds, int) and
 * image_type (576: 0 magnitude, 1 phase, 2 real, 3 imaginary).
 */
public class Genesis {
	private static final int MAGIC = 0x494d4746;

	private int exno, seno, te, imageType;
	private float loc;
	private Slice slice;

	public Genesis(String filename) {
		ImageInputStream in = AppKit.openRead(filename);
		try {
			if (in.readInt() != MAGIC)
				throw new IOException("not a Genesis file (no IMGF)");
			int offset = in.readInt();
			int width = in.readInt();
			int height = in.readInt();
			in.seek(140);
			int series = in.readInt();
			in.seek(148);
			int image = in.readInt();
			in.seek(series + 8);
			exno = in.readUnsignedShort();
			seno = in.readShort();
			in.seek(image + 126);
			loc = in.readFloat();
			in.seek(image + 202);
			te = in.readInt();
			in.seek(image + 576);
			imageType = in.readShort();
			in.seek(offset);
			short[] pixels = new short[width * height];
			in.readFully(pixels, 0, pixels.length);
			in.close();
			slice = new Slice(height, width);
			for (int i = 0; i < pixels.length; i++)
				slice.setData(pixels[i], i / width, i % width);
		} catch (IOException e) {
			throw MRIFile.failure(filename, e);
		}
	}

	/** The exam number. */
	public int get_SE_se_exno() { return exno; }

	/** The series number. */
	public int get_SE_se_no() { return seno; }

	/** The slice location in mm. */
	public float get_IM_loc() { return loc; }

	/** The echo time in microseconds. */
	public int get_IM_te() { return te; }

	/** 0 magnitude, 1 phase, 2 real, 3 imaginary. */
	public int get_IM_image_type() { return imageType; }

	/** The pixels: height rows of width values. */
	public Slice getSlice() { return slice; }
}
