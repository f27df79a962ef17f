/*
 * Runs SINormaliseApp in process to train on two one-row volumes and correct each of them in the
 * same run. Checks a's corrected aU.bff against the power law worked out below.
 */
package apps.sinormalise;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SINormaliseAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void trainsOnAllFilesThenCorrectsEach() {
		// a's mean is (0 + 10 + 20 + 30 + 100) / 5 = 32; b's is 250 / 5 = 50.
		String a = Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(1, 5, 1, 1, 0, 10, 20, 30, 100), "datatype: 5");
		String b = Fixtures.write(dir.getRoot(), "b.bff", Fixtures.volume(1, 5, 1, 1, 0, 50, 50, 50, 100), "datatype: 5");
		SINormaliseApp.main(new String[] { "-t", "-c", "-p", "100", "-M", "1000", a, b });
		// means 32 and 50 of [0, 100] map to 320 and 500: standardized mean 410;
		// gamma ln 0.41 / ln 0.32 = 0.78249 takes 32 to 410
		float[] out = MRIFile.readMRIFile(new File(dir.getRoot(), "aU.bff").getPath()).getMCVolume().getRow(0, 0, 0);
		// 10 maps to 1000 · 0.1^0.78249 = 165.009 and 20 to 1000 · 0.2^0.78249 = 283.832; the ends
		// 0 and 100 stay at 0 and 1000.
		assertArrayEquals(new float[] { 0, 165.009f, 283.832f, 389.809f, 1000 }, out, 1e-3f);
	}
}
