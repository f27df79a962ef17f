package apps.t2map;

import cj.mri.hennig.Decay;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import java.util.Random;

/** Test input: 32 echoes 10 ms apart in a 6x6 float image, with noise of deviation 2. */
public final class T2Data {
	private T2Data() { }

	/**
	 * Writes a.bff: row 0 holds zeros, rows 1 and 2 a T2 of 80 ms (amplitude 1000), rows 3 to 5
	 * 200 at 20 ms and 800 at 80 ms, all refocused by the flip angle (degrees).
	 */
	public static void write(File dir, double flip) {
		MCVolume v = new MCVolume(6, 6, 1, 32);
		double[] shortT2 = decay(20, flip), longT2 = decay(80, flip);
		Random random = new Random(5);
		for (int r = 1; r < 6; r++)
			for (int c = 0; c < 6; c++)
				for (int e = 0; e < 32; e++)
					v.setData((float) ((r < 3 ? 1000 * longT2[e] : 200 * shortT2[e] + 800 * longT2[e])
							+ 2 * random.nextGaussian()), r, c, 0, e);
		StringBuilder te = new StringBuilder("te:");
		for (int e = 1; e <= 32; e++)
			te.append(' ').append(10 * e);
		Fixtures.write(dir, "a.bff", v, te.toString(), "datatype: 5");
	}

	private static double[] decay(double t2, double flip) {
		Decay d = new Decay(32);
		d.setTE(10);
		d.setT2(t2);
		d.setRefocusFlip(flip);
		return d.calculateEchoes();
	}
}
