/*
 * Writes ROI text files with Phantom.text and runs ROIVolumeApp as a separate program. Checks the
 * exact tab-separated table, with voxel sizes taken either from the file or from --voxel-info.
 */
package apps.roivolume;

import static org.junit.Assert.assertEquals;

import cj.roi.Phantom;
import cj.test.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ROIVolumeAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void measuresPixelsAreaAndVolumes() throws Exception {
		// 3 pixels of 0.5 x 2 x 1: f sums to 1.75
		Phantom.text(dir.getRoot(), "a.roi", "voxelinfo: 4 4 2 0.5 2.0 1.0", "roi: les", "1 1 1 1",
				"2 1 1 0.5", "roi: csf", "4 4 2 0.25");
		// The second run overrides b.roi's 9 mm sizes with 1 x 1 x 2. That gives b.roi area 1.00
		// and volume 2.00 for its one pixel, and a.roi 3 · 1 · 1 = 3.00 and 3 · 2 = 6.00.
		Phantom.text(dir.getRoot(), "b.roi", "voxelinfo: 4 4 2 9.0 9.0 9.0", "roi: les", "1 1 1 1");
		// Area is 3 · 0.5 · 2 = 3.00 and full volume 3.00 · 1 = 3.00; fracvol weighs each pixel by
		// f, (1 + 0.5 + 0.25) · 1 = 1.75.
		assertEquals("<filename>\t<number pixels>\t<area>\t<fracvol>\t<fullvol>\na.roi\t   3\t3.00\t1.75\t3.00\n",
				Fixtures.run(dir.getRoot(), "apps.roivolume.ROIVolumeApp", "-a", "-p", "a.roi").output);
		// the given sizes win, and the second file is read with the first's
		assertEquals("<filename>\t<area>\t<fullvol>\na.roi\t3.00\t6.00\nb.roi\t1.00\t2.00\n",
				Fixtures.run(dir.getRoot(), "apps.roivolume.ROIVolumeApp", "-a", "--volume", "--voxel-info", "4",
						"4", "2", "1", "1", "2", "a.roi", "b.roi").output);
	}
}
