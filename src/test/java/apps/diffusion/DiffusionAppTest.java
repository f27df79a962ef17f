/*
 * Builds a two-voxel, seven-channel volume and runs DiffusionApp on it verbosely as a separate
 * program. The first voxel holds the signals that DiffusionTest.table returns for a known tensor;
 * the same call writes g.txt. The second voxel is all zero. The test checks the progress messages
 * and the fitted output volume.
 */
package apps.diffusion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import cj.fileformats.MRIFile;
import cj.mri.diffusion.DiffusionTest;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffusionAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void fitsEveryBrightVoxelAndWritesTheVolume() throws Exception {
		double[] s = DiffusionTest.table(new File(dir.getRoot(), "g.txt"), new double[] { .5, .2, .1, 0, 0, 0 });
		double[] v = new double[14];
		// Values go channel by channel with two columns each, so the even indices fill column 0
		// and column 1 stays zero.
		for (int i = 0; i < 7; i++)
			v[2 * i] = s[i];
		Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(1, 2, 1, 7, v), "datatype: 5");
		String out = Fixtures.run(dir.getRoot(), "apps.diffusion.DiffusionApp", "-v", "-g", "g.txt", "a.bff").output;
		assertTrue(out, out.contains("Gradient file: g.txt\nStarting...\nDone.\nTook "));
		// The output name adds S to the input's base name. The fitted voxel must read exactly 1000
		// and the empty one 0.
		assertArrayEquals(new float[] { 1000, 0 },
				MRIFile.readMRIFile(new File(dir.getRoot(), "aS.bff").getPath()).getMCVolume().getRow(0, 0, 0), 0);
	}
}
