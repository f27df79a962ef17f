package cj.fileformats;

import cj.volume.MCVolume;
import cj.volume.Slice;
import cj.volume.Volume;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * An MRI image file: a multi-channel volume with the header it came with. readMRIFile picks the
 * format from the name: .bff or .bff.gz BFF, .MIF/.MAF/.M2F (any case) MIF4, .hdr/.img Analyze.
 */
public abstract class MRIFile {
	protected MCVolume volume;
	/** Echo times in ms, one per channel, or null when the file has none. */
	protected double[] te;
	/** How the values are stored: Slice.UNSIGNED_SHORT, Slice.SHORT or Slice.FLOAT. */
	protected int dataType = Slice.UNSIGNED_SHORT;

	/**
	 * Reads a file in the format its name gives.
	 * @return the file, or null (with a message) when it can't be read
	 */
	public static MRIFile readMRIFile(String name) {
		String lower = name.toLowerCase();
		try {
			if (!new File(name).isFile())
				System.err.println("Could not find " + name);
			else if (lower.endsWith(".bff") || lower.endsWith(".bff.gz"))
				return new BFF(name);
			else if (lower.endsWith(".mif") || lower.endsWith(".maf") || lower.endsWith(".m2f"))
				return new MIF4(name);
			else if (lower.endsWith(".hdr") || lower.endsWith(".img"))
				return new Analyze(name);
			else
				System.err.println(name + " is not a BFF, MIF or Analyze file");
		} catch (RuntimeException e) {
			System.err.println("Could not read " + e.getMessage());
		}
		return null;
	}

	/** 1 for BFF, 4 for MIF4, 5 for Analyze. */
	public abstract int getFileType();

	public MCVolume getMCVolume() { return volume; }

	public Volume getVolume(int channel) { return volume.getVolume(channel); }

	/** Sets the volume that write saves. */
	public void setMCVolume(MCVolume v) { volume = v; }

	public double[] getTE() { return te; }

	/** Sets how write stores the values: Slice.UNSIGNED_SHORT, Slice.SHORT or Slice.FLOAT. */
	public void setDataType(int code) { dataType = code; }

	/** Adds a comment to the header; null adds nothing. */
	public abstract void setComment(String comment);

	/** Writes the header and the current volume. */
	public abstract void write(String name);

	/** Prints the header. */
	public abstract void show();

	/** Reads the volume: channel after channel, slice after slice, row after row. */
	protected void readData(ImageInputStream in, int nRows, int nCols, int nSlices, int nChannels)
			throws IOException {
		volume = new MCVolume(nRows, nCols, nSlices, nChannels);
		int n = nRows * nCols;
		short[] shorts = new short[n];
		float[] floats = new float[n];
		for (int ch = 0; ch < nChannels; ch++)
			for (int sl = 0; sl < nSlices; sl++) {
				if (dataType == Slice.FLOAT)
					in.readFully(floats, 0, n);
				else {
					in.readFully(shorts, 0, n);
					for (int i = 0; i < n; i++)
						floats[i] = dataType == Slice.SHORT ? shorts[i] : shorts[i] & 0xFFFF;
				}
				Slice s = volume.getSlice(sl, ch);
				for (int i = 0; i < n; i++)
					s.setData(floats[i], i / nCols, i % nCols);
			}
	}

	/** Writes the volume in the order readData reads it, each slice through Slice.write. */
	protected void writeData(ImageOutputStream out) {
		for (int ch = 0; ch < volume.getNChannels(); ch++)
			for (int sl = 0; sl < volume.getNSlices(); sl++)
				volume.getSlice(sl, ch).write(out, dataType);
	}

	/** An IOException as an unchecked one, naming the file. */
	protected static UncheckedIOException failure(String name, IOException e) {
		return new UncheckedIOException(name + ": " + (e instanceof EOFException ? "the file ends early" : e.getMessage()), e);
	}
}
