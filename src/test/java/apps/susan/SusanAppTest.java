/*
 * Runs SusanApp in process on a 3 x 6 image, with three columns of 0 and three of 100, using -r 1
 * and -s 1. Checks the first output row for two kappa values.
 */
package apps.susan;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SusanAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private float[] filter(String kappa) {
		String in = Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(3, 6, 1, 1, 0, 0, 0, 100, 100, 100),
				"datatype: 5");
		SusanApp.main(new String[] { "-k", kappa, "-r", "1", "-s", "1", in });
		// The output name adds S to the base name.
		return MRIFile.readMRIFile(new File(dir.getRoot(), "aS.bff").getPath()).getMCVolume().getRow(0, 0, 0);
	}

	@Test
	public void averagesNeighboursOfLikeBrightness() {
		// (0,2): neighbours at distance 1 weigh e^-0.5 (0, 0, 100), diagonal ones e^-1 (0, 100):
		// 100 (e^-0.5 + e^-1) / (3 e^-0.5 + 2 e^-1) = 38.13
		assertArrayEquals(new float[] { 0, 0, 38.132f, 61.868f, 100, 100 }, filter("1e9"), 1e-3f);
		// With kappa 10, the 0 and 100 sides do not mix and the edge stays as it was.
		assertArrayEquals(new float[] { 0, 0, 0, 100, 100, 100 }, filter("10"), 1e-3f);
	}
}
