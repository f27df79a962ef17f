/*
 * Checks that ROIList reads an ROI text file and writes it back line for line, that a lookup by
 * region name and comment picks the right region, and that RegionList draws a file's weighted
 * points into a volume. Each test writes its input through Phantom.text into its own
 * TemporaryFolder.
 */
package cj.roi;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ROIListTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void writesWhatItReads() throws Exception {
		// The grown region's points show that a line "x y z weight" with one-based numbers marks
		// row y-1, column x-1, slice z-1: "4 1 2 0.25" lands at row 0, column 3, slice 1.
		String[] lines = { "voxelinfo: 4 3 2 0.5 2.0 1.0", "roi: les.g", "comment: seed", "2 1 1 1", "roi: les",
				"comment: grown", "association: 1", "4 1 2 0.25", "1 3 1 1" };
		ROIList rl = new ROIList(Phantom.text(dir.getRoot(), "a.roi", lines));
		String out = dir.getRoot() + "/b.roi";
		rl.write(out);
		assertEquals(java.util.Arrays.asList(lines), Files.readAllLines(Paths.get(out)));
		ROI grown = rl.findAllWithComment("les", "grown")[0];
		assertEquals(true, grown.contains(0, 3, 1)); // row, column, slice
		// The same point with row and column swapped is not in the region, so the order of the
		// indices matters.
		assertEquals(false, grown.contains(3, 0, 1));
		// The seed comment belongs to "les.g", so a search for "les" finds no match; the name has
		// to match as a whole.
		assertEquals(0, rl.findAllWithComment("les", "seed").length);
	}

	@Test
	public void regionsAreDrawnAtRowYColumnX() throws Exception {
		VoxelInfo vi = new VoxelInfo();
		vi.zDimension = 3;
		RegionList list = RegionList.readRegionList(Phantom.text(dir.getRoot(), "a.roi",
				"voxelinfo: 4 3 2 1.0 1.0 1.0", "roi: les", "4 1 2 0.25", "1 3 1 1"), vi);
		cj.volume.Volume v = list.getVolume();
		assertEquals(3, v.getNRows());
		assertEquals(4, v.getNCols());
		assertEquals(3, v.getNSlices()); // the value given wins over the file's
		assertEquals(0.25, v.getData(0, 3, 1), 0);
		assertEquals(1, v.getData(2, 0, 0), 0);
		// The two weights, 0.25 and 1, add up to 1.25 with voxels of 1.0 on every side.
		assertEquals(1.25, list.getTotalVolume(), 0);
	}
}
