package cj.volume;

/**
 * A mask volume: its slices are BinarySlices of 0 and 1.
 */
public class BinaryVolume extends Volume {
	public BinaryVolume(int nRows, int nCols, int nSlices) {
		super(nRows, nCols, 0);
		slices = new Slice[nSlices];
		for (int s = 0; s < nSlices; s++)
			slices[s] = new BinarySlice(nRows, nCols);
	}

	public BinarySlice getSlice(int slice) { return (BinarySlice) slices[slice]; }
}
