package apps.rephase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RephaseAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private MCVolume rephase(double step, double grow, String... options) {
		double[] v = new double[16];
		for (int c = 0; c < 8; c++) {
			v[c] = (100 + grow * c) * Math.cos(0.5 + step * c);
			v[c + 8] = (100 + grow * c) * Math.sin(0.5 + step * c);
		}
		String[] args = java.util.Arrays.copyOf(options, options.length + 1);
		args[options.length] = Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(1, 8, 1, 2, v), "datatype: 5");
		RephaseApp.main(args);
		return MRIFile.readMRIFile(new File(dir.getRoot(), "a_rephased.bff").getPath()).getMCVolume();
	}

	@Test
	public void aConstantPhaseLeavesTheMagnitudeAndTheImaginaryGoes() {
		MCVolume out = rephase(0, 1);
		assertEquals(1, out.getNChannels());
		assertArrayEquals(new float[] { 100, 101, 102, 103, 104, 105, 106, 107 }, out.getRow(0, 0, 0), 1e-4f);
	}

	@Test
	public void theBlurTypeSizeIsUsed() {
		// The default window of 17 takes the mean phase of the row, so column 3 of a ramp of
		// 0.3 per column is out by 0.15: 100 cos 0.15 = 98.877. A window of 3, blurred 3 times,
		// is symmetric about column 3 and finds its phase.
		assertEquals(98.877, rephase(0.3, 0, "-k").getData(0, 3, 0, 0), 1e-3);
		assertEquals(100, rephase(0.3, 0, "-k", "--blur-type", "uniform", "3").getData(0, 3, 0, 0), 1e-3);
		// a sigma of 0.1 weighs the neighbours e^-50: each pixel keeps its own phase
		assertEquals(100, rephase(0.3, 0, "-t", "gaussian", "0.1").getData(0, 0, 0, 0), 1e-3);
	}
}
