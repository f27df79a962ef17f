package cj.volume;

/**
 * A mask of one slice: every value is 0 or 1.
 */
public class BinarySlice extends Slice {
	public BinarySlice(int nRows, int nCols) { super(nRows, nCols); }
}
