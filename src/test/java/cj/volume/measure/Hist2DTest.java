/*
 * Checks Hist2D's mutual information for pairs of pixel values, with and without a mask, where one
 * of the slices gives its values only through getRow. Statistics must read a slice the same way.
 */
package cj.volume.measure;

import static org.junit.Assert.assertEquals;

import cj.volume.BinarySlice;
import cj.volume.Slice;

import org.junit.Test;

public class Hist2DTest {
	/** A slice that only computes its rows, as drifter's ShiftSlice does: its data array stays null. */
	static Slice rowsOnly(final float... row) {
		// The instance initializer sets the size, and only getRow is overridden, so any code that
		// reaches for the data array directly sees nothing.
		return new Slice() {
			{ nRows = 1; nCols = row.length; }

			public void getRow(float[] dst, int r) { System.arraycopy(row, 0, dst, 0, row.length); }
		};
	}

	static Slice slice(float... row) {
		Slice s = new Slice(1, row.length);
		for (int c = 0; c < row.length; c++)
			s.setData(row[c], 0, c);
		return s;
	}

	@Test
	public void countsTheUpperBoundAndRefillsOnSet() {
		// Both axes span 0 to 100 in bins of 10. The values 100 have to be counted, so the upper
		// bound falls in a bin.
		Hist2D h = new Hist2D(new double[] { 0, 0 }, new double[] { 100, 100 }, new double[] { 10, 10 });
		h.set(slice(0, 100, 0, 100), rowsOnly(0, 100, 0, 100));
		// The pairs (0,0) and (100,100) each come twice: two equally likely values that fully fix
		// one another give 1 bit.
		assertEquals(1, h.mutualInfo(), 1e-12);
		// Calling set again replaces the earlier counts. Every pair now comes once, so the two
		// images are independent and the result is 0.
		h.set(slice(0, 100, 0, 100), rowsOnly(0, 0, 100, 100));
		assertEquals(0, h.mutualInfo(), 1e-12);
	}

	@Test
	public void masksPixelsAndTakesAZeroWidthAsOneBin() {
		// Only the first two columns, holding (0,0) and (100,100), are inside the mask.
		BinarySlice mask = new BinarySlice(1, 4);
		mask.setData(1, 0, 0);
		mask.setData(1, 0, 1);
		// The second axis, 0 to 0 with width 0, forms a single bin, so a constant second image
		// carries no information.
		Hist2D h = new Hist2D(new double[] { 0, 0 }, new double[] { 100, 0 }, new double[] { 10, 0 });
		h.set(slice(0, 100, 0, 100), rowsOnly(0, 0, 0, 0), mask);
		assertEquals(0, h.mutualInfo(), 0);
		h = new Hist2D(new double[] { 0, 0 }, new double[] { 100, 100 }, new double[] { 10, 10 });
		// unmasked the pairs (0,0) (100,100) (0,100) (100,0) are independent; masked only the first two
		h.set(slice(0, 100, 0, 100), rowsOnly(0, 100, 100, 0), mask);
		assertEquals(1, h.mutualInfo(), 1e-12);
	}

	@Test
	public void slicesAreReadThroughTheirRows() {
		assertEquals(7, Statistics.max(rowsOnly(3, 7, -2)), 0);
		// 3 + 7 - 2 = 8.
		assertEquals(8, Statistics.sum(rowsOnly(3, 7, -2)), 0);
	}
}
