/*
 * Runs T2ROIApp on T2Data's image with a pixel list covering nine pixels of the rows that hold 200
 * at 20 ms and 800 at 80 ms. It checks the text report: a heading naming the method and pixel
 * count, and the bin fractions in the order printed. run writes both inputs before each call and
 * fails unless the process exits with 0.
 */
package apps.t2roi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import apps.t2map.T2Data;
import cj.test.Fixtures;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class T2ROIAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Writes a.bff and mask.pix, whose pixels are rows 3 to 5 of column 1 to 3 (x y from 1). */
	private String run(String... args) throws IOException {
		T2Data.write(dir.getRoot(), 180);
		StringBuilder pix = new StringBuilder();
		// Each line is "x y", with x the column and y the row, both counted from 1. The loops give
		// nine lines.
		for (int x = 2; x <= 4; x++)
			for (int y = 4; y <= 6; y++)
				pix.append(x).append(' ').append(y).append('\n');
		Files.writeString(new File(dir.getRoot(), "mask.pix").toPath(), pix);
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.t2roi.T2ROIApp", args);
		assertEquals(r.output, 0, r.status);
		return r.output;
	}

	/** The fractions printed, in order, with their spread where one is given. */
	private static void assertFractions(String out, double tolerance, double... expected) {
		// Matches take each "fr: " value in turn, so the expected values must follow the print
		// order.
		Matcher m = Pattern.compile("fr: ([\\d.]+)").matcher(out);
		for (double e : expected) {
			assertTrue(out, m.find());
			assertEquals(out, e, Double.parseDouble(m.group(1)), tolerance);
		}
		// Any fraction beyond those expected fails the check.
		assertTrue(out, !m.find());
	}

	@Test
	public void meanAndBootstrapFindTheFractions() throws IOException {
		// Two methods with two bins print four fractions: s then m for the mean, then s then m for
		// the bootstrap.
		String out = run("-m", "mean", "-m", "bootstrap", "-i", "20", "-b", "s", "0", "50", "-b", "m", "50", "120",
				"mask.pix", "a.bff");
		assertTrue(out, out.contains("Mean of 9 pixels\ns ->  fr: ") && out.contains("Bootstrap of 9 pixels, 20 draws\n"));
		assertFractions(out, 0.03, 0.2, 0.8, 0.2, 0.8);
		// The bootstrap must also print a spread in parentheses, below 0.05.
		assertTrue(out, Pattern.compile("fr: [\\d.]+ \\(0\\.0[0-4]\\d\\)").matcher(out).find());
	}

	@Test
	public void eachPixelFitsWithTheFixedT2sGiven() throws IOException {
		// Each pixel is fitted with T2s fixed at 20 and 80. Bin s, (0, 50], gets the 200 of 1000,
		// that is 0.2.
		String out = run("-m", "animal", "-f", "biexp_fixed", "20", "80", "-b", "s", "0", "50", "mask.pix", "a.bff");
		assertTrue(out, out.contains("Each of 9 pixels\n"));
		assertFractions(out, 0.01, 0.2);
	}
}
