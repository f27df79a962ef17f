/*
 * Writes two phantoms with ROI files and runs AutoGrowApp on both in one call. The test checks
 * that two seeds in one lesion give a single grown ROI that matches the phantom's lesion, and that
 * a lesion filling almost the whole second image gets no grown ROI.
 */
package apps.autogrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.roi.Phantom;
import cj.roi.ROI;
import cj.roi.ROIList;
import cj.test.Fixtures;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoGrowAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void growsEachLesionOnceAndGivesUpOnHugeOnes() throws Exception {
		File d = dir.getRoot();
		String small = Phantom.mif(d, "C0910D01.MIF");
		String[] roi = Arrays.copyOf(Phantom.BASIS, Phantom.BASIS.length + 6);
		// two seeds in the lesion's second slice, one on gm
		System.arraycopy(new String[] { "roi: les.g", "3 6 2 1", "roi: les.g", "4 6 2 1", "roi: les.g", "7 2 1 1" }, 0,
				roi, Phantom.BASIS.length, 6);
		Phantom.text(d, "C0910S01.roi", roi);
		// 101 x 100 voxels of lesion but the first three of wm, gm and csf
		double[] v = new double[2 * 10100];
		for (int i = 0; i < 10100; i++) {
			v[i] = i > 2 ? 1000 : 600 + 100 * i;
			v[i + 10100] = i > 2 ? 800 : new double[] { 300, 450, 1200 }[i];
		}
		String huge = Fixtures.write(d, "C0910D02.MIF", Fixtures.volume(101, 100, 1, 2, v));
		Phantom.text(d, "C0910S02.roi", "roi: wm", "1 1 1 1", "roi: gm", "2 1 1 1", "roi: csf", "3 1 1 1",
				"roi: les", "9 9 1 1", "roi: les.g", "50 50 1 1", "roi: les.g", "9 9 1 1");
		AutoGrowApp.main(new String[] { small, huge });

		// Both seeds lie in the same lesion, yet only one ROI tagged "grown" must come out.
		ROI[] grown = new ROIList(d + "/C0910S01G.roi").findAllWithComment("les", "grown");
		assertEquals(1, grown.length);
		// The grown ROI has 18 voxels and holds exactly the voxels that Phantom.label marks 4 over
		// both slices.
		assertEquals(18, grown[0].size());
		for (int s = 0; s < 2; s++)
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 12; c++)
					assertEquals(Phantom.label(r, c) == 4, grown[0].contains(r, c, s));
		assertTrue(Files.readAllLines(new File(d, "C0910S01G.roi").toPath()).contains("association: 8"));
		// No grown ROI is written for the second image.
		assertEquals(0, new ROIList(d + "/C0910S02G.roi").findAllWithComment("les", "grown").length);
	}
}
