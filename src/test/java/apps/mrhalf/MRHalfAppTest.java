/*
 * Writes a 5 x 4 MIF file with pixel sizes and runs MRHalfApp on it in process. Checks that the D
 * output averages 2 x 2 blocks, rounds halves up, doubles the in-plane pixel size and keeps the
 * slice thickness.
 */
package apps.mrhalf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.fileformats.MIF4;
import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MRHalfAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void averagesBlocksAndDoublesThePixelSize() {
		double[] values = new double[5 * 4];
		// Values 10..29, row by row, four to a row.
		for (int i = 0; i < values.length; i++)
			values[i] = 10 + i;
		String in = Fixtures.write(dir.getRoot(), "C0910S01.MIF", Fixtures.volume(5, 4, 1, 1, values),
				"pixelx: 900", "pixely: 1100", "slicethick: 5000");
		MRHalfApp.main(new String[] { in });
		MIF4 out = (MIF4) MRIFile.readMRIFile(new File(dir.getRoot(), "C0910S01D.MIF").getPath());
		// Five rows halve to two; the fifth row, which has no partner, gives no output row.
		assertEquals(2, out.getMCVolume().getNRows());
		// (10+11+14+15)/4 = 12.5 rounds to 13; (12+13+16+17)/4 = 14.5 to 15
		assertArrayEquals(new float[] { 13, 15 }, out.getMCVolume().getRow(0, 0, 0), 0);
		// 900 and 1100 double to 1800 and 2200, while the thickness stays 5000.
		assertEquals(1800, out.GetPixelX());
		assertEquals(2200, out.GetPixelY());
		assertEquals(5000, out.GetSliceThick());
	}
}
