/*
 * Runs ArithmeticApp with a multiply given before an add. It checks that the add is applied first
 * and that the echo times in the header are kept.
 */
package apps.arithmetic;

import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArithmeticAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void addsBeforeItMultipliesWhateverTheOrder() {
		String in = Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(2, 3, 2, 2, 1), "te: 10 20");
		// With every voxel 1, adding first gives (1 + 2) * 3 = 9, while multiplying first would
		// give 1 * 3 + 2 = 5.
		ArithmeticApp.main(new String[] { "-m", "3", "-a", "2", "--output-suffix", "_x", in });
		MRIFile out = MRIFile.readMRIFile(new File(dir.getRoot(), "a_x.bff").getPath());
		MCVolume v = out.getMCVolume();
		for (int ch = 0; ch < 2; ch++)
			assertEquals(9, v.getData(1, 2, 1, ch), 0);
		assertEquals(20, out.getTE()[1], 0);
	}
}
