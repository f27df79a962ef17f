package cj.fileformats;

import cj.appkit.AppKit;
import cj.volume.MCVolume;
import cj.volume.Slice;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Vector;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Binary flat file (.bff, or .bff.gz through gzip). A text header of "key: value" lines, ended
 * by a line that starts with a form feed, then the data: little-endian samples, image after
 * image, every slice of the first channel (echo), then the next channel.
 * <p>
 * Keys: nrows, ncols, nslices, nechoes (the channels), datatype (2 16-bit unsigned, the default;
 * 4 16-bit signed; 5 32-bit float), te (echo times in ms, one per channel) and comment lines.
 * Other lines are kept and written back.
 */
public class BFF extends MRIFile {
	/** The header lines, without the form feed line. */
	protected Vector header = new Vector();

	public BFF(String filename) {
		ImageInputStream in = AppKit.openRead(filename);
		try {
			in.setByteOrder(ByteOrder.LITTLE_ENDIAN);
			String line;
			while ((line = in.readLine()) != null && !line.startsWith("\f"))
				header.add(line);
			if (line == null)
				throw new IOException("no form feed line ends the header");
			readKeys();
			readData(in, getInt("nrows"), getInt("ncols"), getInt("nslices"), getInt("nechoes"));
			in.close();
		} catch (IOException e) {
			throw failure(filename, e);
		}
	}

	/** A new file holding v, with the lines of a BFF header (whose sizes write replaces). */
	public BFF(MCVolume v, Vector header) {
		this.header.addAll(header);
		readKeys();
		volume = v;
	}

	/** Takes the data type and the echo times from the header. */
	private void readKeys() {
		if (getValue("datatype") != null)
			dataType = Integer.parseInt(getValue("datatype"));
		String echoes = getValue("te");
		if (echoes != null) {
			String[] words = echoes.split("\\s+");
			te = new double[words.length];
			for (int i = 0; i < words.length; i++)
				te[i] = Double.parseDouble(words[i]);
		}
	}

	public int getFileType() { return 1; }

	/** The header lines as read, with the changes made since. */
	public Vector getHeader() { return header; }

	/** Removes a channel; the later ones move down. */
	public void removeVolume(int channel) {
		int n = volume.getNChannels();
		MCVolume rest = new MCVolume(volume.getNRows(), volume.getNCols(), volume.getNSlices(), n - 1);
		for (int ch = 0, to = 0; ch < n; ch++)
			if (ch != channel)
				rest.setVolume(volume.getVolume(ch), to++);
		if (te != null && te.length == n) {
			double[] kept = new double[n - 1];
			for (int ch = 0, to = 0; ch < n; ch++)
				if (ch != channel)
					kept[to++] = te[ch];
			te = kept;
		}
		volume = rest;
	}

	public void setComment(String comment) {
		if (comment != null)
			header.add("comment: " + comment);
	}

	/** The value of the last header line with this key, or null. */
	protected String getValue(String key) {
		String value = null;
		for (Object o : header) {
			String line = (String) o;
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equals(key))
				value = line.substring(colon + 1).trim();
		}
		return value;
	}

	/** The value of a numeric key, or -1 when the header lacks it. */
	protected int getInt(String key) {
		String value = getValue(key);
		return value == null ? -1 : Integer.parseInt(value);
	}

	/** Replaces the lines with this key by one line, or adds it. */
	protected void setValue(String key, String value) {
		removeKey(key);
		header.add(key + ": " + value);
	}

	private void removeKey(String key) {
		for (int i = header.size() - 1; i >= 0; i--) {
			String line = (String) header.get(i);
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equals(key))
				header.remove(i);
		}
	}

	/** Writes the header, with the sizes, data type and echo times of the current volume, then the data. */
	public void write(String name) {
		for (String key : new String[] { "nrows", "ncols", "nslices", "nechoes", "datatype", "te" })
			removeKey(key);
		Vector lines = new Vector();
		lines.add("nrows: " + volume.getNRows());
		lines.add("ncols: " + volume.getNCols());
		lines.add("nslices: " + volume.getNSlices());
		lines.add("nechoes: " + volume.getNChannels());
		lines.add("datatype: " + dataType);
		if (te != null && te.length == volume.getNChannels()) {
			StringBuilder s = new StringBuilder("te:");
			for (double t : te)
				s.append(' ').append(t);
			lines.add(s.toString());
		}
		lines.addAll(header);
		header = lines;

		ImageOutputStream out = AppKit.openWrite(name);
		try {
			out.setByteOrder(ByteOrder.LITTLE_ENDIAN);
			for (Object line : header)
				out.writeBytes(line + "\n");
			out.writeBytes("\f\n");
			writeData(out);
			out.close();
		} catch (IOException e) {
			throw failure(name, e);
		}
	}

	public void show() {
		for (Object line : header)
			System.out.println(line);
	}
}
