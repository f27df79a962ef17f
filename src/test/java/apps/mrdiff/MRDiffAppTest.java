/*
 * Writes two 2 x 2 volumes and runs MRDiffApp with -a as a separate program. The first file named
 * is compared with each file after it: a.bff with itself, then with b.bff. Checks the printed
 * mutual information, absolute difference and ratio variance.
 */
package apps.mrdiff;

import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MRDiffAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void comparesEachFileWithTheFirst() {
		// Two values fill four voxels as 0, 100, 0, 100. Paired with b's 2, 4, 0, 100, they give
		// the bin pairs worked out below.
		Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(2, 2, 1, 1, 0, 100));
		Fixtures.write(dir.getRoot(), "b.bff", Fixtures.volume(2, 2, 1, 1, 2, 4, 0, 100));
		String out = Fixtures.run(dir.getRoot(), "apps.mrdiff.MRDiffApp", "-a", "a.bff", "a.bff", "b.bff").output;
		// with itself: the entropy of two equal halves, 1 bit
		assertTrue(out, out.contains("Comparing: a.bff to a.bff\n    Mutual Info: 1.0\n  Absolute Diff: 0.0\n"));
		// pairs of bins (0,0) (9,0) (0,0) (9,9): .5 log2(4/3) + .25 log2(2/3) + .25 log2 2 = 0.3113
		assertTrue(out, out.contains("Mutual Info: 0.3112781"));
		// (2 + 96) / 4; sqrt(((4 - 2) + (10016 - 2 * 52^2)) / 4)
		assertTrue(out, out.contains("Absolute Diff: 24.5\n  Var. of Ratio: 33.948490"));
	}
}
