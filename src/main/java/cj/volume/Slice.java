package cj.volume;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * One image of nRows x nCols float values, stored row after row: data[row*nCols+col].
 */
public class Slice {
	/** Data type codes for write: 16-bit unsigned, 16-bit signed, 32-bit float. */
	public static final int UNSIGNED_SHORT = 2;
	public static final int SHORT = 4;
	public static final int FLOAT = 5;

	protected int nRows, nCols;
	protected float[] data;

	public Slice() { }

	public Slice(int nRows, int nCols) {
		this.nRows = nRows;
		this.nCols = nCols;
		data = new float[nRows * nCols];
	}

	public int getNRows() { return nRows; }

	public int getNCols() { return nCols; }

	public float getData(int row, int col) { return data[row * nCols + col]; }

	public void setData(float value, int row, int col) { data[row * nCols + col] = value; }

	/** Copies one row into dst. */
	public void getRow(float[] dst, int row) {
		System.arraycopy(data, row * nCols, dst, 0, nCols);
	}

	/**
	 * Writes the values in the stream's byte order as the given data type; integer types are
	 * rounded and clipped to their range.
	 */
	public void write(DataOutput ds, int datatype) {
		try {
			for (float v : data) {
				if (datatype == FLOAT)
					ds.writeFloat(v);
				else if (datatype == SHORT)
					ds.writeShort(Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v))));
				else
					ds.writeShort(Math.max(0, Math.min(65535, Math.round(v))));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
