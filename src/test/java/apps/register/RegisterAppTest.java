/*
 * Builds a three-blob phantom and writes a still copy and a moved copy as float Analyze pairs.
 * Runs RegisterApp in process with its output captured, and reads the line after "Final
 * parameters" as three angles followed by three shifts. The first test checks that the default
 * measure recovers the inverse motion and that the registered movedR image matches the still
 * phantom. It also checks that ResampleApp, given those printed parameters in a file, reproduces
 * movedR from a MIF copy. The second test checks that the l1, l2 and shannon measures each recover
 * a pure shift.
 */
package apps.register;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import apps.resample.ResampleApp;
import cj.fileformats.Analyze;
import cj.fileformats.AnalyzeTest;
import cj.fileformats.MIF4;
import cj.test.Fixtures;
import cj.volume.MCVolume;
import cj.volume.Slice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegisterAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Three blobs about the centre of 40 x 40 x 26 voxels of 1 mm, turned rx degrees about x, then shifted by t mm. */
	private static MCVolume phantom(double rx, double tx, double ty, double tz) {
		MCVolume v = new MCVolume(40, 40, 26, 1);
		double cos = Math.cos(Math.toRadians(rx)), sin = Math.sin(Math.toRadians(rx));
		for (int s = 0; s < 26; s++)
			for (int r = 0; r < 40; r++)
				for (int c = 0; c < 40; c++) {
					// The grid's centre, (19.5, 19.5, 12.5) voxels, is also its centre in mm at 1
					// mm voxels. The shift is removed before rotating, so the content is turned
					// about the centre and then moved by t.
					double x = c - 19.5 - tx, y0 = r - 19.5 - ty, z0 = s - 12.5 - tz;
					// Rotates (y, z) by rx about the x axis; x is left alone.
					double y = cos * y0 + sin * z0, z = -sin * y0 + cos * z0;
					// Three off-centre blobs with unequal heights and widths.
					v.setData((float) (1000 * Math.exp(-((x + 3) * (x + 3) / 50 + (y - 2) * (y - 2) / 72 + z * z / 32))
							+ 600 * Math.exp(-((x - 5) * (x - 5) + (y + 4) * (y + 4) + (z - 2) * (z - 2)) / 24)
							+ 400 * Math.exp(-((x + 2) * (x + 2) / 18 + (y + 6) * (y + 6) / 32 + (z + 3) * (z + 3) / 32))), r, c, s, 0);
				}
		return v;
	}

	/** An Analyze pair of floats holding v, made by the project's writer from a pair written by hand. */
	private String analyze(String name, MCVolume v) throws Exception {
		File hdr = new File(dir.getRoot(), name + ".hdr");
		// writePair gives a header and image that the Analyze reader can open; the volume and
		// sizes are then replaced.
		AnalyzeTest.writePair(hdr, new File(dir.getRoot(), name + ".img"), ByteOrder.BIG_ENDIAN);
		Analyze a = new Analyze(hdr.getPath());
		a.setMCVolume(v);
		// 1000 is 1 mm, matching the phantom's voxels.
		a.SetPixelX(1000);
		a.SetPixelY(1000);
		a.SetSliceThick(1000);
		a.setDataType(Slice.FLOAT);
		a.write(hdr.getPath());
		return hdr.getPath();
	}

	/** Runs register and returns what it printed after "Final parameters". */
	private static String register(String... args) {
		// The real System.out is restored in finally, so a run that throws does not leave later
		// output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			RegisterApp.main(args);
		} finally {
			System.setOut(out);
		}
		// Everything after the first marker line; index 1 throws if register never printed the
		// marker.
		return printed.toString().split("Final parameters\n")[1];
	}

	private static double[] numbers(String line) {
		// Tokens must be single-space separated, since an empty token fails Double.parseDouble.
		return Arrays.stream(line.trim().split(" ")).mapToDouble(Double::parseDouble).toArray();
	}

	@Test
	public void findsTheMotionBackAndResampleRepeatsItFromTheParameters() throws Exception {
		// The moved copy is turned 3 degrees about x and shifted by (2, -1.5, 1) mm.
		String stat = analyze("static", phantom(0, 0, 0, 0)), moved = analyze("moved", phantom(3, 2, -1.5, 1));
		String printed = register(stat, moved);
		// The first line reads as rotations about x, y, z in degrees, then shifts in x, y, z in
		// mm.
		double[] p = numbers(printed.split("\n")[0]);
		// the inverse motion: -3 degrees about x and -Rx(-3) t
		double cos = Math.cos(Math.toRadians(3)), sin = Math.sin(Math.toRadians(3));
		assertArrayEquals(new double[] { -3, 0, 0 }, Arrays.copyOf(p, 3), 0.3);
		// With t = (2, -1.5, 1), -Rx(-3) t is about (-2, 1.4456, -1.0771); the shifts must match
		// within 0.1 mm and the angles within 0.3 degrees.
		assertArrayEquals(new double[] { -2, 1.5 * cos - sin, -1.5 * sin - cos }, Arrays.copyOfRange(p, 3, 6), 0.1);
		// Registration writes the moved volume in the still volume's frame as movedR, keeping 1 mm
		// slices.
		Analyze out = new Analyze(new File(dir.getRoot(), "movedR.hdr").getPath());
		assertEquals(1000, out.GetSliceThick());
		// A voxel near the middle must agree with the still phantom to within 10.
		assertEquals(phantom(0, 0, 0, 0).getData(20, 17, 12, 0), out.getMCVolume().getData(20, 17, 12, 0), 10);

		File params = new File(dir.getRoot(), "p.txt");
		// The marker line is repeated so that ResampleApp finds the numbers after it, exactly as
		// register printed them.
		Files.writeString(params.toPath(), "Final parameters\n" + printed);
		// The same moved phantom as a MIF file with 1 mm sizes, so its R output can be compared
		// voxel for voxel with movedR.
		String mif = Fixtures.write(dir.getRoot(), "M0910S01.MIF", phantom(3, 2, -1.5, 1), "pixelx: 1000", "pixely: 1000",
				"slicethick: 1000", "datatype: 5");
		ResampleApp.main(new String[] { "-p", params.getPath(), mif });
		MCVolume again = new MIF4(new File(dir.getRoot(), "M0910S01R.MIF").getPath()).getMCVolume();
		// Compares every fifth slice, row by row, to within 1e-3.
		for (int s = 0; s < 26; s += 5)
			for (int r = 0; r < 40; r++)
				assertArrayEquals(out.getMCVolume().getRow(r, s, 0), again.getRow(r, s, 0), 1e-3f);
	}

	@Test
	public void theOtherMeasuresFindAShift() throws Exception {
		String stat = analyze("static", phantom(0, 0, 0, 0)), moved = analyze("moved", phantom(0, 1.5, -1, 0.5));
		// Each measure must recover only the translation; the rotations are not checked here.
		for (String measure : new String[] { "l1", "l2", "shannon" }) {
			double[] p = numbers(register("--similarity", measure, stat, moved).split("\n")[0]);
			// The inverse of a pure shift is its negation, (-1.5, 1, -0.5) mm.
			assertArrayEquals(measure, new double[] { -1.5, 1, -0.5 }, Arrays.copyOfRange(p, 3, 6), 0.1);
		}
	}
}
