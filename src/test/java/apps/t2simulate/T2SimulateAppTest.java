/*
 * Runs T2SimulateApp, which reads no input files, with fixed random seeds. It checks the numbers
 * printed after labels such as "fr:", "gm:", "Flip:" and "dn:".
 */
package apps.t2simulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class T2SimulateAppTest {
	private static String run(String... args) {
		Fixtures.Result r = Fixtures.run(new File("."), "apps.t2simulate.T2SimulateApp", args);
		assertEquals(r.output, 0, r.status);
		return r.output;
	}

	/** The values after each "key " in the output, in order. */
	private static void assertValues(String output, String key, double tolerance, double... expected) {
		// Spaces after the key are skipped before the number. Unlike the ROI test, extra matches
		// after the expected ones are not rejected.
		Matcher m = Pattern.compile(key + " *([-\\d.]+)").matcher(output);
		for (double e : expected) {
			assertTrue(output, m.find());
			assertEquals(output, e, Double.parseDouble(m.group(1)), tolerance);
		}
	}

	@Test
	public void eachMethodFindsTheCompartmentFractions() {
		// Three fit methods each print bin s then bin m. That gives three fraction pairs of 0.2
		// and 0.8 and three geometric means near 20 and 80.
		String out = run("-i", "5", "--random-seed", "3", "-b", "s", "0", "50", "-b", "m", "50", "120", "-c", "200",
				"1000", "20", "-c", "800", "1000", "80", "-f", "nnls", "-f", "l1", "-f", "biexp");
		assertTrue(out, out.contains("Fit method: nnls\n") && out.contains("Fit method: l1\n"));
		assertValues(out, "fr:", 0.07, 0.2, 0.8, 0.2, 0.8, 0.2, 0.8);
		assertValues(out, "gm:", 8, 20, 80, 20, 80, 20, 80);
	}

	@Test
	public void estimatesTheFlipAngle() {
		// The printed flip estimate must lie within 3 of the 160 given with -a.
		String out = run("-i", "3", "--random-seed", "4", "-c", "1000", "1000", "60", "-f", "nnls", "-e", "-a", "160");
		assertValues(out, "Flip:", 3, 160);
	}

	@Test
	public void trReachesTheFitters() {
		String out = run("-i", "2", "--random-seed", "5", "-s", "100000", "-b", "g", "0", "1e9", "-c", "1000", "1000", "50", "-f", "nnls", "-r", "1000",
				"--noise-type", "gaussian");
		// The expected density is 1000 divided by the factor 1 − exp(−1) ≈ 0.632, about 1582,
		// which the test ties to -r 1000.
		assertValues(out, "dn:", 1, 1000 / (1 - Math.exp(-1)));
	}
}
