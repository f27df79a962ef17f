/*
 * Writes a linear ramp MIF and runs ResampleApp on it, either in process or as a separate program.
 * The first test applies a 10 degree z rotation about the volume centre plus a 2 mm x shift, once
 * from options and once from a register-style parameter file. It checks chosen voxels against the
 * ramp evaluated at the mapped input point. The second test checks that --like copies another
 * file's grid and that an rdf file sets both the grid and the corrected parameters. It also checks
 * that --ix nearest ends the run with a non-zero status.
 */
package apps.resample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cj.fileformats.MIF4;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResampleAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** 16 rows, 20 columns, 6 slices of 1.5 x 2 x 3 mm holding 10x + 3y + 2z (x, y, z in mm). */
	private String ramp() {
		MCVolume v = new MCVolume(16, 20, 6, 1);
		// Voxel (row 1, column 2, slice 1) holds 30 + 6 + 6 = 42, which is 10 · 3 + 3 · 2 + 2 · 3.
		for (int s = 0; s < 6; s++)
			for (int r = 0; r < 16; r++)
				for (int c = 0; c < 20; c++)
					v.setData(15 * c + 6 * r + 6 * s, r, c, s, 0);
		return Fixtures.write(dir.getRoot(), "X0910S01.MIF", v, "pixelx: 1500", "pixely: 2000", "slicethick: 3000", "datatype: 5");
	}

	private MIF4 out(String name) { return new MIF4(new File(dir.getRoot(), name).getPath()); }

	@Test
	public void turnsAboutTheCentreThenShiftsAndTheParamFileDoesTheSame() throws Exception {
		String in = ramp(), params = new File(dir.getRoot(), "p.txt").getPath();
		// linear interpolation is exact for a ramp
		ResampleApp.main(new String[] { "--rz", "10", "--tx", "2", "--ix", "linear", "--iy", "linear", in });
		// Laid out like register's output: after the marker come rx ry rz tx ty tz, here rz 10 and
		// tx 2, the same as the options above.
		Files.writeString(new File(params).toPath(), "register\nFinal parameters\n0 0 10 2 0 0\n");
		// The P suffix keeps this result from overwriting the first run's R file.
		ResampleApp.main(new String[] { "-p", params, "--output-suffix", "P", "--ix", "linear", "--iy", "linear", in });
		MCVolume r = out("X0910S01R.MIF").getMCVolume(), p = out("X0910S01P.MIF").getMCVolume();
		double cos = Math.cos(Math.toRadians(10)), sin = Math.sin(Math.toRadians(10));
		for (int[] at : new int[][] { { 8, 10, 2 }, { 5, 12, 3 }, { 10, 6, 1 } }) {
			// the input point: Rz(-10) (q - centre - t) + centre, the centre at (14.25, 15) mm
			double x = 1.5 * at[1] - 14.25 - 2, y = 2 * at[0] - 15;
			// Applies Rz(-10), adds the centre back and evaluates 10x + 3y; z is unchanged, so
			// that term stays 6 · slice. At (8, 10, 2) this gives 192.532.
			double value = 10 * (cos * x + sin * y + 14.25) + 3 * (-sin * x + cos * y + 15) + 6 * at[2];
			assertEquals(value, r.getData(at[0], at[1], at[2], 0), 1e-3);
			assertEquals(value, p.getData(at[0], at[1], at[2], 0), 1e-3);
		}
	}

	@Test
	public void likeAndTheRdfFileSetTheGridAndAnUnknownInterpolatorEndsIt() throws Exception {
		String in = ramp();
		// An empty volume used only for its 8 x 10 x 4 grid and its three sizes.
		String like = Fixtures.write(dir.getRoot(), "Y0910S01.MIF", new MCVolume(8, 10, 4, 1), "pixelx: 3000",
				"pixely: 1000", "slicethick: 2500");
		ResampleApp.main(new String[] { "--like", like, "--output-suffix", "L", in });
		MIF4 l = out("X0910S01L.MIF");
		// The output takes the --like file's rows, columns, slices and sizes.
		assertArrayEquals(new int[] { 8, 10, 4, 3000, 1000, 2500 }, new int[] { l.getMCVolume().getNRows(),
				l.getMCVolume().getNCols(), l.getMCVolume().getNSlices(), l.GetPixelX(), l.GetPixelY(), l.GetSliceThick() });

		// A base grid of 3 x 3 x 2 at 1 x 1 x 5 mm, a dynamic grid of 4 x 4 x 2 at 2 x 2 x 5 mm,
		// and parameters 0 90 0 1 2 3.
		Files.writeString(new File(dir.getRoot(), "a.rdf").toPath(), "Base\nDim (x y z)\n3 3 2\nScale (x y zthick)\n1 1 5\n"
				+ "Dynamic\nDim (x y z)\n4 4 2\nScale (x y zthick)\n2 2 5\nRegistering Parameters\n0 90 0 1 2 3\n");
		Fixtures.Result rdf = Fixtures.run(dir.getRoot(), "apps.resample.ResampleApp", "-r", "a.rdf", "--output-suffix", "D", in);
		// Ry(90) (c - h of the dyn, (-1, -1, -2.5)) + t + h of the dyn (4, 4, 5) - base centre (1, 1, 2.5)
		String[] corrected = rdf.output.split("Correcting to:\n")[1].trim().split("\\s+");
		// Ry(90) turns (-1, -1, -2.5) into (-2.5, -1, 1); adding (1, 2, 3) and (4, 4, 5) and
		// subtracting (1, 1, 2.5) gives (1.5, 4, 6.5). The angles pass through unchanged.
		double[] expected = { 0, 90, 0, 1.5, 4, 6.5 };
		for (int i = 0; i < 6; i++)
			assertEquals(expected[i], Double.parseDouble(corrected[i]), 1e-9);
		// The D output takes the base grid: 3 x 3 x 2 with 1000 pixels and 5000 slices.
		MIF4 d = out("X0910S01D.MIF");
		assertArrayEquals(new int[] { 3, 3, 2, 1000, 5000 }, new int[] { d.getMCVolume().getNRows(),
				d.getMCVolume().getNCols(), d.getMCVolume().getNSlices(), d.GetPixelX(), d.GetSliceThick() });

		Fixtures.Result bad = Fixtures.run(dir.getRoot(), "apps.resample.ResampleApp", "--ix", "nearest", in);
		assertNotEquals(0, bad.status);
		// The exception's name shows up in the captured output of the separate program.
		assertTrue(bad.output, bad.output.contains("UnsupportedOperationException"));
	}
}
