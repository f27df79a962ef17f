/*
 * Runs T2MapApp as a separate process on T2Data's 6x6 image and checks the maps written beside the
 * input. These are the a_mwf.bff and spectrum files of a run without -f, and the T2 and amplitude
 * maps of fixed-form fits. Other tests cover row and column limits with an amplitude threshold,
 * several inputs in one call, and a flip-angle map written by one run and read by the next. Every
 * test first writes a.bff through T2Data. map then requires a zero exit status before it reads the
 * named output.
 */
package apps.t2map;

import static org.junit.Assert.assertEquals;

import cj.fileformats.BFF;
import cj.fileformats.BFFSpectral;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class T2MapAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MCVolume map(String name, String... args) {
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.t2map.T2MapApp", args);
		// The process output is the failure message, so a failed run shows what the app printed.
		assertEquals(r.output, 0, r.status);
		return read(name);
	}

	private MCVolume read(String name) {
		return new BFF(new File(dir.getRoot(), name).getPath()).getMCVolume();
	}

	/** Asserts channel ch of rows from to to - 1 of v, every column. */
	private static void assertRows(MCVolume v, int ch, int from, int to, double expected, double tolerance) {
		for (int r = from; r < to; r++)
			for (int c = 0; c < v.getNCols(); c++)
				assertEquals("row " + r + " col " + c, expected, v.getData(r, c, 0, ch), tolerance);
	}

	@Test
	public void nnlsMyelinFractionIsTheShortShare() {
		T2Data.write(dir.getRoot(), 180);
		MCVolume mwf = map("a_mwf.bff", "a.bff");
		// Row 0 holds zeros and must map to exactly 0. Rows 3 to 5 carry 200 of 1000 at 20 ms,
		// hence 0.2.
		assertRows(mwf, 0, 0, 1, 0, 0);
		assertRows(mwf, 0, 1, 3, 0, 0.03);
		assertRows(mwf, 0, 3, 6, 0.2, 0.07);
		BFFSpectral spectrum = new BFFSpectral(new File(dir.getRoot(), "a_spectrum.bff").getPath());
		assertEquals(121, spectrum.getT2().length);
		assertEquals(4000, spectrum.getT2()[119], 0);
		// Row 4, column 2 is a mixed voxel, so its spectrum must add up to its total amplitude,
		// 200 + 800, within the noise.
		assertEquals(1000, Arrays.stream(spectrum.getMCVolume().getChannelDouble(4, 2, 0)).sum(), 10);
	}

	@Test
	public void monoexpReturnsTheT2() {
		T2Data.write(dir.getRoot(), 180);
		assertRows(map("a_t2.bff", "-f", "monoexp", "a.bff"), 0, 1, 3, 80, 1);
		assertRows(read("a_amplitude.bff"), 0, 1, 3, 1000, 5);
	}

	@Test
	public void componentsComeShortestFirst() {
		T2Data.write(dir.getRoot(), 180);
		MCVolume t2 = map("a_t2.bff", "-f", "biexp_fixed", "80", "20", "a.bff");
		// The fixed T2s are given as 80 then 20, yet channel 0 holds 20 and channel 1 holds 80.
		// They are exact because they are not fitted.
		assertRows(t2, 0, 1, 6, 20, 0);
		assertRows(t2, 1, 1, 6, 80, 0);
		MCVolume amplitude = read("a_amplitude.bff");
		// In rows 1 and 2 all 1000 lands in the 80 ms channel, channel 1.
		assertRows(amplitude, 1, 1, 3, 1000, 25);
		assertRows(amplitude, 0, 3, 6, 200, 25);
		assertRows(amplitude, 1, 3, 6, 800, 25);
	}

	@Test
	public void fitsOnlyInsideTheRangeAndAboveTheThreshold() {
		T2Data.write(dir.getRoot(), 180);
		// First echoes: 882 in rows 1 and 2, 827 in rows 3 to 5; "none" takes the deviation as 1.
		MCVolume t2 = map("a_t2.bff", "-f", "monoexp", "--noise-estimate-method", "none", "-t", "850",
				"--row-end", "2", "--col-start", "1", "a.bff");
		// The threshold 850 keeps rows 1 and 2 (first echo 882) and drops rows 3 to 5 (827).
		// --row-end 2 then leaves out row 2, and --col-start 1 leaves out column 0. Only row 1,
		// columns 1 to 5, get the T2 of 80; everything else stays 0.
		for (int r = 0; r < 6; r++)
			for (int c = 0; c < 6; c++)
				assertEquals(r == 1 && c > 0 ? 80 : 0, t2.getData(r, c, 0, 0), 1);
	}

	@Test
	public void eachFileIsMappedWholeAndSavedUnderItsName() {
		T2Data.write(dir.getRoot(), 180);
		// Both voxels fall to exp(-10/80) ≈ 0.882 of the previous echo every 10 ms, so their T2 is
		// 80.
		Fixtures.write(dir.getRoot(), "b.BFF", Fixtures.volume(1, 2, 1, 3, 1000, 1000, 882, 882, 779, 779), "te: 10 20 30");
		assertRows(map("a_t2.bff", "-f", "monoexp", "b.BFF", "a.bff"), 0, 1, 3, 80, 1);
		// The upper-case .BFF is not treated as the extension: the map is named b.BFF_t2.bff.
		assertEquals(80, read("b.BFF_t2.bff").getData(0, 0, 0, 0), 1);
	}

	@Test
	public void estimatedFlipMapIsUsedAgain() {
		T2Data.write(dir.getRoot(), 150);
		// -r writes the estimated refocusing angle to a_flip.bff. The input was made with 150°.
		assertRows(map("a_flip.bff", "-r", "-f", "monoexp", "--row-end", "3", "a.bff"), 0, 1, 3, 150, 2);
		// With the earlier flip map passed back in, the 150° data must still give the true T2 of
		// 80.
		MCVolume t2 = map("a_t2.bff", "--flip-angle-map", "a_flip.bff", "-f", "monoexp", "--row-end", "3", "a.bff");
		assertRows(t2, 0, 1, 3, 80, 1);
	}
}
