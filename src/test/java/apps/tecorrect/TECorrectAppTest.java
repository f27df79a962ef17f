/*
 * Writes small files of voxels whose values decay as 1000·exp(−TE/T2) and runs TECorrectApp with
 * two target echo times. It then checks that the files were rewritten in place with the values
 * those voxels would have at the targets. One test uses a pair of single-echo files; the other
 * uses one file holding both echoes as channels.
 */
package apps.tecorrect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TECorrectAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * A T2 of 0 stands for an empty voxel and gives 0. For example, echo(20, 50) is 1000·exp(−0.4)
	 * ≈ 670.3.
	 */
	private float[] echo(double te, double... t2) {
		float[] v = new float[t2.length];
		for (int i = 0; i < t2.length; i++)
			v[i] = (float) (t2[i] == 0 ? 0 : 1000 * Math.exp(-te / t2[i]));
		return v;
	}

	@Test
	public void correctsAPairToTheDesiredEchoTimes() {
		for (String[] f : new String[][] { { "C0910S01.MIF", "20" }, { "C0910L01.MIF", "80" } }) {
			float[] v = echo(Double.parseDouble(f[1]), 50, 100, 0);
			Fixtures.write(dir.getRoot(), f[0], Fixtures.volume(1, 3, 1, 1, v[0], v[1], v[2]), "datatype: 5", "te: " + f[1]);
		}
		// Only the first file of the pair is named, yet both are rewritten. The 20 ms file goes to
		// 30 ms and the 80 ms file to 100 ms.
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.tecorrect.TECorrectApp", "-t", "30", "-t", "100", "C0910S01.MIF");
		assertEquals(r.output, 0, r.status);
		float[] s = MRIFile.readMRIFile(new File(dir.getRoot(), "C0910S01.MIF").getPath()).getMCVolume().getRow(0, 0, 0);
		float[] l = MRIFile.readMRIFile(new File(dir.getRoot(), "C0910L01.MIF").getPath()).getMCVolume().getRow(0, 0, 0);
		// At TE 30 and T2 50 the expected value is 1000·exp(−0.6) ≈ 548.8. The zero voxel must
		// stay 0.
		assertArrayEquals(echo(30, 50, 100, 0), s, 1e-3f);
		assertArrayEquals(echo(100, 50, 100, 0), l, 1e-3f);
	}

	@Test
	public void correctsATwoChannelFileInPlace() {
		float[] s = echo(20, 50, 100), l = echo(80, 50, 100);
		// Channel 0 holds the TE 20 values and channel 1 the TE 80 values.
		Fixtures.write(dir.getRoot(), "C0910S01.MIF", Fixtures.volume(1, 2, 1, 2, s[0], s[1], l[0], l[1]), "datatype: 5", "te: 20 80");
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.tecorrect.TECorrectApp", "-t", "30", "-t", "100", "C0910S01.MIF");
		assertEquals(r.output, 0, r.status);
		MCVolume v = MRIFile.readMRIFile(new File(dir.getRoot(), "C0910S01.MIF").getPath()).getMCVolume();
		assertArrayEquals(echo(30, 50, 100), v.getRow(0, 0, 0), 1e-3f);
		assertArrayEquals(echo(100, 50, 100), v.getRow(0, 0, 1), 1e-3f);
	}
}
