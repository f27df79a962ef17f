/*
 * Builds a one-row, four-column, 32-echo volume whose voxels mix a 20 ms and an 80 ms decay in
 * known shares. It runs T2LinComApp on that volume and checks that a_t2lincom.bff holds each
 * voxel's short share.
 */
package apps.t2lincom;

import static org.junit.Assert.assertArrayEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class T2LinComAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void givesTheShortT2Fraction() {
		// 32 echoes 10 ms apart; voxels: T2 20 ms alone, 80 ms alone, 0.3 and 0.7 of each, none
		double[][] mix = { { 1, 0 }, { 0, 1 }, { 0.3, 0.7 }, { 0, 0 } };
		MCVolume v = new MCVolume(1, 4, 1, 32);
		String te = "te:";
		for (int e = 0; e < 32; e++) {
			te += " " + 10 * (e + 1);
			// For TE = 10(e + 1) ms, exp(-0.5(e + 1)) is exp(-TE/20) and exp(-(e + 1)/8) is
			// exp(-TE/80). Echo 1 of the 0.3/0.7 voxel is 1000(0.3·0.607 + 0.7·0.882) ≈ 800.
			for (int c = 0; c < 4; c++)
				v.setData((float) (1000 * (mix[c][0] * Math.exp(-0.5 * (e + 1)) + mix[c][1] * Math.exp(-(e + 1) / 8.0))), 0, c, 0, e);
		}
		T2LinComApp.main(new String[] { Fixtures.write(dir.getRoot(), "a.bff", v, te) });
		MRIFile out = MRIFile.readMRIFile(new File(dir.getRoot(), "a_t2lincom.bff").getPath());
		assertArrayEquals(new float[] { 1, 0, 0.3f, 0 }, out.getMCVolume().getRow(0, 0, 0), 0.07f);
	}
}
