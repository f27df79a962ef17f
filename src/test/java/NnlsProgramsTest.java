/*
 * Runs TestT2 and Test3 from the working directory and checks parts of their printed results with
 * contains and regular expressions instead of whole-output equality.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.io.File;

import org.junit.Test;

public class NnlsProgramsTest {
	private final File here = new File(".");

	@Test
	public void testT2FindsTheSpectrumOfItsDecay() {
		Fixtures.Result r = Fixtures.run(here, "TestT2");
		assertEquals(r.output, 0, r.status);
		assertTrue(r.output, r.output.contains("Rnorm is 99.22006"));
		assertTrue(r.output, r.output.contains("Mode is 1\n"));
		// (?s) lets .* cross newlines, so these two consecutive lines may appear anywhere, with
		// any further digits after 875.20 and 904.74.
		assertTrue(r.output, r.output.matches("(?s).*\n875\\.20\\d* 0\\.0750652\n904\\.74\\d* 0\\.0798614\n.*"));
	}

	@Test
	public void test3PutsWeightOneAtT2Forty() {
		Fixtures.Result r = Fixtures.run(here, "Test3");
		assertTrue(r.output, r.output.contains("\n0.3679 0.6065 0.7165 0.7788 0.8187 0.8465 0.8669 0.8825 0.8948 0.9048 \n"));
		assertTrue(r.output, r.output.contains("Rnorm is 0.0\nMode is 1\n") && r.output.contains(" 40.0\n"));
		// Each "weight time.0" line must give weight 1 at 40.0 and 0 at every other time.
		for (String line : r.output.split("\n"))
			if (line.matches("\\S+ \\d+\\.0"))
				assertEquals(line, line.endsWith(" 40.0") ? 1 : 0, Double.parseDouble(line.split(" ")[0]), 1e-12);
	}
}
