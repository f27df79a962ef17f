package cj.fileformats;

import cj.appkit.AppKit;
import cj.volume.Slice;

import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * An Analyze 7.5 pair: the 348-byte header (name.hdr) and the raw data (name.img). The byte
 * order is the one in which sizeof_hdr reads 348. dim[1..4] are columns, rows, slices and
 * channels; pixdim[1..3] the voxel size in mm; data types 4 (16-bit signed) and 16 (32-bit
 * float) are read and written.
 */
public class Analyze extends MRIFile {
	private static final int HEADER_SIZE = 348;
	private static final int DT_SHORT = 4, DT_FLOAT = 16;

	/** Voxel size in mm: columns, rows, slices. */
	private final float[] pixdim = { 1, 1, 1 };
	private String description = "";
	private ByteOrder order = ByteOrder.BIG_ENDIAN;

	public Analyze(String filename) {
		String base = baseName(filename);
		try {
			ImageInputStream in = AppKit.openRead(base + ".hdr");
			in.setByteOrder(order);
			if (in.readInt() != HEADER_SIZE) {
				order = ByteOrder.LITTLE_ENDIAN;
				in.setByteOrder(order);
			}
			in.seek(40);
			short[] dim = new short[8];
			in.readFully(dim, 0, 8);
			in.seek(70);
			int datatype = in.readShort();
			in.seek(76);
			float[] pd = new float[8];
			in.readFully(pd, 0, 8);
			float voxOffset = in.readFloat();
			in.seek(148);
			byte[] descrip = new byte[80];
			in.readFully(descrip);
			in.close();

			System.arraycopy(pd, 1, pixdim, 0, 3);
			description = new String(descrip, StandardCharsets.ISO_8859_1).trim();
			if (datatype == DT_SHORT)
				dataType = Slice.SHORT;
			else if (datatype == DT_FLOAT)
				dataType = Slice.FLOAT;
			else
				throw new IOException("Analyze data type " + datatype + " is not read");

			ImageInputStream data = AppKit.openRead(base + ".img");
			data.setByteOrder(order);
			data.skipBytes((long) voxOffset);
			readData(data, dim[2], dim[1], Math.max(dim[3], 1), dim[0] > 3 ? Math.max(dim[4], 1) : 1);
			data.close();
		} catch (IOException e) {
			throw failure(filename, e);
		}
	}

	/** The name without its .hdr or .img extension. */
	private static String baseName(String name) {
		String lower = name.toLowerCase();
		return lower.endsWith(".hdr") || lower.endsWith(".img") ? name.substring(0, name.length() - 4) : name;
	}

	public int getFileType() { return 5; }

	/** Voxel sizes in micrometres. */
	public int GetPixelX() { return Math.round(pixdim[0] * 1000); }

	public int GetPixelY() { return Math.round(pixdim[1] * 1000); }

	public int GetSliceThick() { return Math.round(pixdim[2] * 1000); }

	public void SetPixelX(int micrometres) { pixdim[0] = micrometres / 1000f; }

	public void SetPixelY(int micrometres) { pixdim[1] = micrometres / 1000f; }

	public void SetSliceThick(int micrometres) { pixdim[2] = micrometres / 1000f; }

	/** Becomes the header's description (80 characters at most). */
	public void setComment(String comment) {
		if (comment != null)
			description = comment;
	}

	/** Writes name.hdr and name.img: 16-bit signed unless the data type is float. */
	public void write(String name) {
		String base = baseName(name);
		boolean isFloat = dataType == Slice.FLOAT;
		if (!isFloat)
			dataType = Slice.SHORT;
		try {
			ImageOutputStream hdr = AppKit.openWrite(base + ".hdr");
			hdr.setByteOrder(order);
			hdr.writeInt(HEADER_SIZE);
			hdr.write(new byte[28]);
			hdr.writeInt(16384);                    // extents
			hdr.writeShort(0);                      // session_error
			hdr.writeByte('r');                     // regular
			hdr.writeByte(0);                       // hkey_un0
			short[] dim = { 4, (short) volume.getNCols(), (short) volume.getNRows(),
					(short) volume.getNSlices(), (short) volume.getNChannels(), 1, 1, 1 };
			hdr.writeShorts(dim, 0, 8);
			hdr.write(new byte[14]);                // unused and cal_max/min area before datatype
			hdr.writeShort(isFloat ? DT_FLOAT : DT_SHORT);
			hdr.writeShort(isFloat ? 32 : 16);      // bitpix
			hdr.writeShort(0);                      // dim_un0
			float[] pd = { 0, pixdim[0], pixdim[1], pixdim[2], 1, 0, 0, 0 };
			hdr.writeFloats(pd, 0, 8);
			hdr.write(new byte[148 - 108]);         // vox_offset 0 and the scaling fields
			byte[] descrip = new byte[80];
			byte[] text = description.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(text, 0, descrip, 0, Math.min(text.length, 80));
			hdr.write(descrip);
			hdr.write(new byte[HEADER_SIZE - 228]);
			hdr.close();

			ImageOutputStream img = AppKit.openWrite(base + ".img");
			img.setByteOrder(order);
			writeData(img);
			img.close();
		} catch (IOException e) {
			throw failure(name, e);
		}
	}

	public void show() {
		System.out.println("Analyze 7.5, " + (order == ByteOrder.BIG_ENDIAN ? "big" : "little") + "-endian");
		System.out.println("dimensions: " + volume.getNCols() + " x " + volume.getNRows() + " x "
				+ volume.getNSlices() + " x " + volume.getNChannels());
		System.out.println("voxel size (mm): " + pixdim[0] + " x " + pixdim[1] + " x " + pixdim[2]);
		System.out.println("data type: " + (dataType == Slice.FLOAT ? "float" : "short"));
		System.out.println("description: " + description);
	}
}
