/*
 * Writes a short (S) and a long (L) file of the same two-slice pattern, with each long slice
 * rolled down by some rows. It runs DrifterApp as a separate program, naming only the short file.
 * The test checks that the found shifts are printed and that the corrected T copy of the long file
 * matches the unrolled pattern. It also checks what levels 1 and 2 do when the shifts add up to
 * too many rows.
 */
package apps.drifter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrifterAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** 64x64 (over the 4000 pixels a slice needs), 2 slices, each rolled down by shift[slice] rows. */
	private static MCVolume pattern(int... shift) {
		MCVolume v = new MCVolume(64, 64, 2, 1);
		for (int s = 0; s < 2; s++)
			for (int r = 0; r < 64; r++)
				for (int c = 0; c < 64; c++) {
					// The source row is r - shift, wrapped mod 64, so with a shift of 1, row 0
					// takes row 63's values.
					int from = (r - shift[s] + 64) % 64;
					// Mixes the source row quadratically with the column; the values run from 100
					// to 1060 in steps of 10.
					v.setData(100 + 10 * ((from * from * 3 + c * 5) % 97), r, c, s, 0);
				}
		return v;
	}

	@Test
	public void findsTheRowShiftOfEachLongSliceAndUndoesIt() {
		Fixtures.write(dir.getRoot(), "C0910S01.MIF", pattern(0, 0));
		// Only the S name is passed below, yet the app reads this L file and writes its corrected
		// copy.
		Fixtures.write(dir.getRoot(), "C0910L01.MIF", pattern(1, 2));
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.drifter.DrifterApp", "-f", "C0910S01.MIF");
		assertEquals(r.output, 0, r.status);
		// The shifts that undo the rolls are -1 and -2; both slices are hits, and the corrected
		// file takes a T suffix.
		assertTrue(r.output, r.output.startsWith("-1 -2 \n2/2 hits, 0 waste, 0 pixels out.\nFixing C0910L01T.MIF"));
		MCVolume fixed = MRIFile.readMRIFile(new File(dir.getRoot(), "C0910L01T.MIF").getPath()).getMCVolume();
		MCVolume unshifted = pattern(0, 0);
		// Every row of both slices must match the unrolled pattern exactly.
		for (int s = 0; s < 2; s++)
			for (int row = 0; row < 64; row++)
				assertArrayEquals(unshifted.getRow(row, s, 0), fixed.getRow(row, s, 0), 0);
		// level 1 (one -f) fixes no more than 10 rows in all; level 2 only asks for the hits
		Fixtures.write(dir.getRoot(), "C0910L01.MIF", pattern(5, 6));
		// Rolls of 5 and 6 add up to 11 rows, over the level-1 limit of 10, so this run fixes
		// nothing.
		r = Fixtures.run(dir.getRoot(), "apps.drifter.DrifterApp", "-f", "C0910S01.MIF");
		assertTrue(r.output, r.output.endsWith("Fix level 1 exceeded, skipping.\n"));
		// With -ff, level 2 prints the shifts -5 and -6 after "Truncating to:".
		r = Fixtures.run(dir.getRoot(), "apps.drifter.DrifterApp", "-ff", "C0910S01.MIF");
		assertTrue(r.output, r.output.endsWith("Truncating to:\n-5 -6 \n"));
	}
}
