/*
 * Runs CSFMaskApp as a separate program on a two-echo row of four voxels and reads back a_csf.bff
 * from the working directory. The mask must mark only the voxel that is bright on the first echo
 * and keeps most of its signal on the last echo.
 */
package apps.csfmask;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSFMaskAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void marksBrightVoxelsThatHardlyDecay() throws Exception {
		// first/last echo: background 5/4, tissue 100/40, CSF 80/75, lesion 120/70; mean first 76.25
		String in = Fixtures.write(dir.newFolder("in"), "a.bff", Fixtures.volume(1, 4, 1, 2, 5, 100, 80, 120, 4, 40, 75, 70));
		// The program runs from the root, so its output lands there and not in the input's folder.
		Fixtures.run(dir.getRoot(), "apps.csfmask.CSFMaskApp", in);
		float[] mask = MRIFile.readMRIFile(new File(dir.getRoot(), "a_csf.bff").getPath()).getMCVolume().getRow(0, 0, 0);
		// CSF is the only voxel above the mean that keeps most of its signal (80 to 75); the
		// lesion is brighter but falls from 120 to 70.
		assertArrayEquals(new float[] { 0, 0, 1, 0 }, mask, 0);
	}
}
