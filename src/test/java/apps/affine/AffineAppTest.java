/*
 * Runs AffineApp on a small MIF file with a half-column and one-row translation, then reads the
 * written _affine.MIF back. The test checks the shifted values and the comment the app adds to the
 * header.
 */
package apps.affine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import cj.fileformats.BFF;
import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AffineAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void shiftsColumnsByAFractionAndRowsByOne() {
		String in = Fixtures.write(dir.getRoot(), "C0910S01.MIF", Fixtures.volume(3, 4, 1, 1, 10, 20, 30, 40),
				"pixelx: 1000", "pixely: 1000", "slicethick: 5000", "datatype: 5");
		AffineApp.main(new String[] { "--translate-x", "0.5", "--translate-y", "1", in });
		BFF out = (BFF) MRIFile.readMRIFile(new File(dir.getRoot(), "C0910S01_affine.MIF").getPath());
		// Rows move down by one, so nothing lands in row 0 and it stays 0.
		assertArrayEquals(new float[] { 0, 0, 0, 0 }, out.getMCVolume().getRow(0, 0, 0), 0);
		// Row 1 holds 10, 20, 30, 40 shifted half a column, each value the mean of two neighbours
		// with 0 past the edge: (0 + 10) / 2 = 5, (10 + 20) / 2 = 15.
		assertArrayEquals(new float[] { 5, 15, 25, 35 }, out.getMCVolume().getRow(1, 0, 0), 1e-5f);
		assertTrue(out.getHeader().contains("comment: affine transformation [translateX 0.5][translateY 1.0]"));
	}
}
