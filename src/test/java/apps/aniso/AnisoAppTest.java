/*
 * Runs AnisoApp on a row with a step of height 100 at two kappa values. The smaller kappa must
 * keep the step exactly, and the larger one must let some signal flow across it.
 */
package apps.aniso;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnisoAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Each call rewrites a.bff, so the two runs in the test do not depend on each other; the app
	 * writes its result to aA.bff.
	 */
	private float[] filter(String kappa) {
		String in = Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(3, 6, 1, 1, 0, 0, 0, 100, 100, 100),
				"datatype: 5");
		AnisoApp.main(new String[] { "-k", kappa, in });
		return MRIFile.readMRIFile(new File(dir.getRoot(), "aA.bff").getPath()).getMCVolume().getRow(1, 0, 0);
	}

	@Test
	public void smoothsAStepBelowKappaAndKeepsOneAbove() {
		// 0 + 100 exp(-(100/100)^2) / 4 = 9.197 flows across the step
		assertArrayEquals(new float[] { 0, 0, 9.197f, 90.803f, 100, 100 }, filter("100"), 1e-3f);
		// With kappa 10 the weight across the step is exp(-(100/10)^2) = exp(-100), too small to
		// move anything.
		assertArrayEquals(new float[] { 0, 0, 0, 100, 100, 100 }, filter("10"), 1e-3f);
	}
}
