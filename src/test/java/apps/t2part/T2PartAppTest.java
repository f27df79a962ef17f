/*
 * Runs T2PartApp on small spectrum files whose t2 header line gives the T2 of each channel. It
 * checks the map written as s_<bin>.bff for each -b or --bin option. bin reads the value of one
 * column from one of those maps.
 */
package apps.t2part;

import static org.junit.Assert.assertEquals;

import cj.fileformats.BFF;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class T2PartAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private float bin(String name, int col) {
		return new BFF(new File(dir.getRoot(), "s_" + name + ".bff").getPath()).getMCVolume().getData(0, col, 0, 0);
	}

	@Test
	public void binsSumTheAmplitudesOfTheirT2s() {
		// Two voxels, T2s 10, 20, 50 and 100 ms.
		MCVolume v = Fixtures.volume(1, 2, 1, 4, 1, 10, 2, 20, 4, 40, 8, 80);
		// Voxel 0 has amplitudes 1, 2, 4, 8 and voxel 1 has 10, 20, 40, 80 at T2 10, 20, 50, 100.
		Fixtures.write(dir.getRoot(), "s.bff", v, "t2: 10 20 50 100");
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.t2part.T2PartApp", "-b", "g", "0", "99999999999",
				"--bin", "m", "20", "50", "-b", "s", "0", "20", "s.bff");
		assertEquals(r.output, 0, r.status);
		assertEquals(15, bin("g", 0), 0);
		assertEquals(150, bin("g", 1), 0);
		// Bin m keeps only T2 50 (4) because its start, 20, is excluded. Bin s takes 10 and 20,
		// giving 1 + 2 = 3.
		assertEquals(4, bin("m", 0), 0);
		assertEquals(3, bin("s", 0), 0);
	}

	@Test
	public void aNameWithoutBffIsKeptWhole() {
		// The input is named without .bff, yet the map is still s_g.bff and sums 3 + 7 = 10.
		Fixtures.write(dir.getRoot(), "s", Fixtures.volume(1, 1, 1, 2, 3, 7), "t2: 20 80");
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.t2part.T2PartApp", "-b", "g", "0", "100", "s");
		assertEquals(r.output, 0, r.status);
		assertEquals(10, bin("g", 0), 0);
	}
}
