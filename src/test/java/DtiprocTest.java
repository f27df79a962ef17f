/*
 * Tests the dtiproc program from start to finish. writeScan builds a synthetic PAR/REC scan and a
 * gradient table in a temporary folder, with known tensors. dtiproc runs the program in that
 * folder through Fixtures and fails on a non-zero status, and floats reads the little-endian float
 * maps back. The expected numbers follow from the tensor diag(1.7, 0.3, 0.3)e-3: mean 7.667e-4 and
 * FA 0.799. The last two tests check GradientsIgnore directly and run the two tensor contrast
 * programs on hand-written component files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DtiprocTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * R is 1/sqrt(2), so every entry of DIRS has unit length; the six oblique directions each
	 * split between two axes.
	 */
	static final double R = Math.sqrt(0.5);
	static final double[][] DIRS = { { 1, 0, 0 }, { R, R, 0 }, { R, 0, R }, { 0, R, R }, { R, -R, 0 }, { R, 0, -R }, { 0, R, -R } };

	/**
	 * Writes name.PAR (version 3 or 4), name.REC and grad.txt: 2 rows, 3 columns, ns (def 2) slices, a
	 * reference and seven directions at b 1000, each image line with its own rescale values. Every
	 * voxel holds diag(1.7, 0.3, 0.3)e-3 but voxel (slice 1, row 0, col 2), which lies along y;
	 * voxel (0, 1, 0) has reference 5; block 7 is multiplied by bad.
	 */
	void writeScan(String name, boolean v4, double bad) throws IOException {
		writeScan(name, v4, bad, 2);
	}

	/**
	 * The REC holds block after block, each slice after slice, each with its 6 voxels (2 rows by 3
	 * columns) as little-endian shorts.
	 */
	void writeScan(String name, boolean v4, double bad, int ns) throws IOException {
		StringBuilder par = new StringBuilder("# Research image export tool     V" + (v4 ? 4 : 3)
				+ "\n.    Max. number of slices/locations    :   " + ns + "\n.    Recon resolution (x, y)  :   2  3\n");
		StringBuilder grad = new StringBuilder(" 0: 0, 0, 0\n");
		// The size is 8 blocks times 6 voxels times ns slices times 2 bytes per short.
		ByteBuffer rec = ByteBuffer.allocate(8 * 6 * ns * 2).order(ByteOrder.LITTLE_ENDIAN);
		// These are the positions in the 41-field image line of the three rescale values and the b
		// value; version 4 lines put them at 11, 12, 13 and 33, version 3 lines at 7, 8, 9 and 27.
		int[] at = v4 ? new int[] { 11, 12, 13, 33 } : new int[] { 7, 8, 9, 27 };
		for (int blk = 0; blk < 8; blk++) {
			double[] g = blk == 0 ? new double[3] : DIRS[blk - 1];
			if (blk > 0)
				grad.append(" " + blk + ": " + g[0] + ", " + g[1] + ", " + g[2] + " ( 1.0 )\n");
			for (int sl = 0; sl < ns; sl++) {
				// Each block and slice gets its own scale, for example block 3, slice 1 gives
				// 1.35, so a reader that applied one line's values to another image line would
				// recover wrong signals.
				double ss = 1 + 0.1 * blk + 0.05 * sl;
				String[] t = new String[41];
				Arrays.fill(t, "0");
				// Fields 9 and 10 repeat the header's recon resolution of 2 and 3.
				t[9] = "2";
				t[10] = "3";
				t[at[0]] = "-100";
				t[at[1]] = "2";
				t[at[2]] = "" + ss;
				t[at[3]] = blk == 0 ? "0" : "1000";
				par.append(String.join(" ", t)).append('\n');
				for (int v = 0; v < 6; v++) {
					// Voxel index v is row * 3 + column, so v 2 of slice 1 is row 0, column 2, the
					// voxel whose tensor lies along y.
					double[] d = sl == 1 && v == 2 ? new double[] { 0.3, 1.7, 0.3 } : new double[] { 1.7, 0.3, 0.3 };
					// b 1000 times the diffusivities in units of 1e-3 leaves exp(-g·D g) with D as
					// written; v 3 of slice 0 is row 1, column 0, whose reference is 5.
					double value = (sl == 0 && v == 3 ? 5 : 10000) * (blk == 7 ? bad : 1)
							* Math.exp(-(d[0] * g[0] * g[0] + d[1] * g[1] * g[1] + d[2] * g[2] * g[2]));
					// Each short is stored so that doubling it, subtracting 100 and dividing by 2
					// * ss gives the signal back: reference 10000 in block 0, slice 0 is stored as
					// (20000 + 100) / 2 = 10050.
					rec.putShort((short) Math.round((value * 2 * ss + 100) / 2));
				}
			}
		}
		Files.write(new File(dir.getRoot(), name + ".PAR").toPath(), par.toString().getBytes());
		Files.write(new File(dir.getRoot(), name + ".REC").toPath(), rec.array());
		Files.write(new File(dir.getRoot(), "grad.txt").toPath(), grad.toString().getBytes());
	}

	/**
	 * Reads a whole output file as 4-byte little-endian floats.
	 */
	float[] floats(String name) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(new File(dir.getRoot(), name).toPath()));
		float[] f = new float[b.capacity() / 4];
		b.order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().get(f);
		return f;
	}

	/**
	 * Creates out first so that runs given -o out or --outputdir out have somewhere to write;
	 * r.output is the failure message.
	 */
	Fixtures.Result dtiproc(String... args) throws IOException {
		new File(dir.getRoot(), "out").mkdir();
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "dtiproc", args);
		assertEquals(r.output, 0, r.status);
		return r;
	}

	@Test
	public void fitsEachVoxelAndWritesTheMapsInSliceRowColumnOrder() throws IOException {
		writeScan("a", true, 1);
		dtiproc("--fa", "--adc", "--vec", "--cmap", "--tensor", "-o", "out", "a.REC", "grad.txt");
		float[] fa = floats("out/a.fa"), adc = floats("out/a.adc"), vec = floats("out/a.vec"), dxx = floats("out/a.dxx");
		byte[] cmap = Files.readAllBytes(new File(dir.getRoot(), "out/a.cmap").toPath());
		assertEquals(36, cmap.length);
		// Map index i is slice * 6 + row * 3 + column, so i 8 is the voxel along y and i 3 is the
		// one with reference 5, whose maps are all expected to be 0.
		for (int i = 0; i < 12; i++) {
			int axis = i == 8 ? 1 : 0;
			boolean under = i == 3;
			assertEquals(under ? 0 : 0.799, fa[i], 1e-3);
			assertEquals(under ? 0 : 7.667e-4, adc[i], 1e-6);
			assertEquals(under ? 0 : axis == 0 ? 1.7e-3 : 0.3e-3, dxx[i], 1e-6);
			for (int c = 0; c < 3; c++) {
				assertEquals(under || c != axis ? 0 : 1, Math.abs(vec[3 * i + c]), 1e-4);
				// The colour map has 3 bytes per voxel (12 voxels, 36 bytes), and 204 is 0.799 *
				// 255 rounded.
				assertEquals(under || c != axis ? 0 : 204, cmap[3 * i + c] & 0xff);
			}
		}
	}

	/**
	 * A single -h prints the usage; a second -h adds the notes that contain "Removal list".
	 */
	@Test
	public void helpPrintsTheResourcesAndASecondHTheNotes() throws IOException {
		Fixtures.Result once = dtiproc("-h");
		assertTrue(once.output, once.output.contains("Usage: dtiproc [options] REC1 GRAD1"));
		assertFalse(once.output.contains("Removal list"));
		assertTrue(dtiproc("-h", "-h").output.contains("Removal list"));
	}

	@Test
	public void removalListsFromTheOptionAndAfterEachFileAreApplied() throws IOException {
		// Block 7 is scaled by 0.3 in all three scans, so only a run that drops direction 7 gets
		// FA back to 0.799.
		for (String name : new String[] { "a", "b", "c" })
			writeScan(name, true, 0.3);
		dtiproc("--fa", "--outputdir", "out", "--remove-gradient-directions", "7", "a.REC", "grad.txt", "7", "b.REC",
				"grad.txt", "7", "c.REC", "grad.txt");
		for (String name : new String[] { "a", "b", "c" })
			assertEquals(0.799, floats("out/" + name + ".fa")[0], 1e-3);
		// With -p only the first file's map is written, here a.fa, in the working directory; the 7
		// after each file removes that file's seventh direction.
		dtiproc("-p", "--fa", "a.REC", "grad.txt", "7", "b.REC", "grad.txt", "7");
		// The option's list applies to both b and c, and this run writes b.fa.
		dtiproc("-p", "--fa", "--remove-gradient-directions", "7", "b.REC", "grad.txt", "c.REC", "grad.txt");
		for (String name : new String[] { "a", "b" })
			assertEquals(0.799, floats(name + ".fa")[0], 1e-3);
		// Fitting c with direction 7 kept moves FA well away from 0.799.
		dtiproc("--fa", "-o", "out", "c.REC", "grad.txt");
		assertTrue(Math.abs(floats("out/c.fa")[0] - 0.799) > 0.1);
	}

	@Test
	public void version3AndVersion4ScansFitTogetherWithP() throws IOException {
		writeScan("a", true, 1);
		writeScan("b", false, 1);
		dtiproc("-p", "--fa", "-o", "out", "a.REC", "grad.txt", "b.REC", "grad.txt");
		assertEquals(0.799, floats("out/a.fa")[11], 1e-3);
		// The pooled fit is written under the first file's name only.
		assertFalse(new File(dir.getRoot(), "out/b.fa").exists());
	}

	@Test
	public void eachFileIsFittedOverItsOwnSlices() throws IOException {
		// a has one slice and b two, so b.fa[11], on b's second slice, comes out right only if b
		// is not limited to a's slice count.
		writeScan("a", true, 1, 1);
		writeScan("b", true, 1);
		dtiproc("--fa", "a.REC", "grad.txt", "b.REC", "grad.txt");
		assertEquals(0.799, floats("b.fa")[11], 1e-3);
	}

	@Test
	public void ignoredGradientsAreNumbersOrRangesForAllSlicesOrSome() {
		// In these checks "1" is ignored for every first argument of ignoreQ, while "3-4:1" is
		// ignored only where the first argument is 1.
		GradientsIgnore g = new GradientsIgnore(2, 8, "1, 3-4:1");
		assertTrue(g.ignoreQ(0, 1) && g.ignoreQ(1, 1) && g.ignoreQ(1, 3) && g.ignoreQ(1, 4));
		assertFalse(g.ignoreQ(0, 3) || g.ignoreQ(0, 4) || g.ignoreQ(1, 5));
	}

	@Test
	public void tensorFilesGiveTheSameMapsThroughBothContrastPrograms() throws IOException {
		// voxel 0 along x, voxel 1 along (1, 1, 0)/sqrt(2); components xx, yy, zz, xy, xz, yz
		float[][] d = { { 1.7e-3f, 1e-3f }, { 0.3e-3f, 1e-3f }, { 0.3e-3f, 0.3e-3f }, { 0, 0.7e-3f }, { 0, 0 }, { 0, 0 } };
		String[] ext = { "dxx", "dyy", "dzz", "dxy", "dxz", "dyz" };
		for (int i = 0; i < 6; i++) {
			ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putFloat(d[i][0]).putFloat(d[i][1]);
			Files.write(new File(dir.getRoot(), "t." + ext[i]).toPath(), b.array());
		}
		String prefix = new File(dir.getRoot(), "t").getPath();
		// Both programs write to the same prefix, so each run's maps overwrite the last run's
		// before they are checked.
		for (int run = 0; run < 2; run++) {
			String[] args = { prefix, "fa", "adc", "eval1", "vec" };
			if (run == 0)
				completeTensorContrasts.main(args);
			else
				completeImageContrasts.main(args);
			float[] fa = floats("t.fa"), adc = floats("t.adc"), eval1 = floats("t.eval1"), vec = floats("t.vec");
			for (int v = 0; v < 2; v++) {
				assertEquals(0.799, fa[v], 1e-3);
				assertEquals(7.667e-4, adc[v], 1e-7);
				assertEquals(1.7e-3, eval1[v], 1e-7);
			}
			// vec[3..5] is voxel 1's principal eigenvector; its sign is free, so only its size and
			// the equality of x and y are checked.
			assertEquals(R, Math.abs(vec[3]), 1e-5);
			assertEquals(vec[3], vec[4], 1e-5);
			assertEquals(0, vec[5], 1e-5);
		}
	}
}
