package apps.drifter;

import cj.volume.Slice;

import java.io.DataOutput;

/**
   <p>
   A Wrapper slice which allows shifting of the contained slice.
   Useful because it can write shifted slices instead of original.
   Rows are read shifted, wrapping around the slice edges.
 */
public class ShiftSlice extends Slice {
	protected int shift = 0;
	protected Slice s;

	public ShiftSlice() { }
	public ShiftSlice(Slice in) { setSlice(in); }
	public void setSlice(Slice in) {
		s=in;
		shift=0;
		nRows=s.getNRows();
		nCols=s.getNCols();
	}

	public void getRow(float[] v,int row) { s.getRow(v, mapRow(row)); }

	public void setShift(int sh) { shift = sh; }
	public void addShift(int sh) { shift += sh; }
	private int mapRow(int row) {
		// Java's % keeps the sign, so negatives wrap: with 256 rows and shift 3, row 1 reads row
		// 254.
		row = (row - shift) % nRows;
		return (row<0) ? row+nRows : row;
	}

	/**
	 * Flush first so data holds the shifted rows; the wrapped slice stays unchanged.
	 */
	public void write(DataOutput ds, int datatype) { flush(); super.write(ds, datatype); }

	public void flush() {
		data = new float[nRows*nCols];
		float[] row = new float[nCols];
		for (int i=0;i<nRows;i++) {
			getRow(row,i);
			System.arraycopy(row, 0, data, i*nCols, nCols);
		}
	}
}
