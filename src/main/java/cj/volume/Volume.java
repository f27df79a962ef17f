package cj.volume;

/**
 * One channel: nSlices slices of nRows x nCols values.
 */
public class Volume {
	protected Slice[] slices;

	public Volume(int nRows, int nCols, int nSlices) {
		slices = new Slice[nSlices];
		for (int s = 0; s < nSlices; s++)
			slices[s] = new Slice(nRows, nCols);
	}

	public int getNRows() { return slices[0].getNRows(); }

	public int getNCols() { return slices[0].getNCols(); }

	public int getNSlices() { return slices.length; }

	public Slice getSlice(int slice) { return slices[slice]; }

	/** Stores the slice object itself, so a subclass of Slice writes its own way. */
	public void setSlice(Slice s, int slice) { slices[slice] = s; }

	public float getData(int row, int col, int slice) { return slices[slice].getData(row, col); }

	public void setData(float value, int row, int col, int slice) {
		slices[slice].setData(value, row, col);
	}

	/** A mask that is 1 where lo <= value <= hi. */
	public BinaryVolume threshold(double lo, double hi) {
		BinaryVolume mask = new BinaryVolume(getNRows(), getNCols(), getNSlices());
		float[] row = new float[getNCols()];
		for (int s = 0; s < getNSlices(); s++)
			for (int r = 0; r < getNRows(); r++) {
				slices[s].getRow(row, r);
				for (int c = 0; c < row.length; c++)
					if (row[c] >= lo && row[c] <= hi)
						mask.setData(1, r, c, s);
			}
		return mask;
	}
}
