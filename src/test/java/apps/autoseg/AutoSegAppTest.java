/*
 * Runs AutoSegApp on the phantom and reads back C0910D01_seg.MIF. The test checks the one-channel
 * label map against Phantom.label, and checks that with -g the lesion label comes only from "les"
 * ROI points.
 */
package apps.autoseg;

import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.roi.Phantom;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutoSegAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Every call writes the same output file, so the caller must set up the inputs before running.
	 */
	private MCVolume segment(String... args) {
		AutoSegApp.main(args);
		return MRIFile.readMRIFile(new File(dir.getRoot(), "C0910D01_seg.MIF").getPath()).getMCVolume();
	}

	@Test
	public void labelsEachVoxelWithItsTissue() throws Exception {
		String in = Phantom.mif(dir.getRoot(), "C0910D01.MIF");
		Phantom.text(dir.getRoot(), "C0910S01.roi", Phantom.BASIS);
		MCVolume seg = segment(in);
		assertEquals(1, seg.getNChannels());
		for (int s = 0; s < 2; s++)
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 12; c++)
					assertEquals(Phantom.label(r, c), seg.getData(r, c, s, 0), 0);
	}

	@Test
	public void preGrownLesionsComeFromTheLesROIsOnly() throws Exception {
		String in = Phantom.mif(dir.getRoot(), "C0910D01.MIF");
		String[] roi = Phantom.BASIS.clone();
		// The phantom's last ROI line is replaced, so the only "les" point lies on gm.
		roi[roi.length - 1] = "9 1 2 1"; // a "les" point on gm, none on the lesion
		Phantom.text(dir.getRoot(), "C0910S01.roi", roi);
		MCVolume seg = segment("-g", in);
		// The voxel under that point (column 9, row 1, slice 2, counted from 1) is labelled 4
		// although it is gm.
		assertEquals(4, seg.getData(0, 8, 1, 0), 0);
		assertEquals(2, seg.getData(5, 2, 1, 0), 0); // the lesion, with no les point: 0.51 gm, 0.49 csf
	}
}
