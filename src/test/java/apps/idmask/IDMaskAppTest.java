/*
 * Writes a one-row volume of eight values into an in/ folder and runs IDMaskApp with -g 0.4 as a
 * separate program. Checks the mask it writes.
 */
package apps.idmask;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IDMaskAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void keepsTheMainTissuePeak() throws Exception {
		String in = Fixtures.write(dir.newFolder("in"), "a.bff", Fixtures.volume(1, 8, 1, 1, 0, 0, 0, 90, 100, 110, 100, 300));
		// above the mean 87.5: mean 140, sd 80.25; 0.4 of the peak is within 80.25 sqrt(-2 ln 0.4) = 108.6
		Fixtures.run(dir.getRoot(), "apps.idmask.IDMaskApp", "-g", "0.4", in);
		// The mask lands in the run folder, not beside the input in in/, and its name adds _id.
		float[] mask = MRIFile.readMRIFile(new File(dir.getRoot(), "a_id.bff").getPath()).getMCVolume().getRow(0, 0, 0);
		// 300 lies 160 from the mean 140, beyond 108.6, so it is dropped; 90..110 lie within 50 of
		// it and are kept.
		assertArrayEquals(new float[] { 0, 0, 0, 1, 1, 1, 1, 0 }, mask, 0);
	}
}
