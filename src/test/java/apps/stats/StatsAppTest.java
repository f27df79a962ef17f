/*
 * Writes three volumes and runs StatsApp as a separate program. With -a on a two-echo ramp and on
 * a background/tissue image, it checks the minimum, maximum, mean, 99.8th percentile and
 * background. With -n on flat Gaussian noise of sd 20, it checks that the noise estimate lies
 * within 1 of 20.
 */
package apps.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StatsAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printsStatisticsNoiseAndBackground() {
		// A 2 x 3 x 1 x 2 volume holding 1..12 over both echoes, so the mean is 6.5.
		Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(2, 3, 1, 2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12));
		double[] noisy = new double[64 * 64];
		// A fixed seed gives the same noise on every run.
		Random random = new Random(1);
		for (int i = 0; i < noisy.length; i++)
			noisy[i] = 1000 + 20 * random.nextGaussian();
		Fixtures.write(dir.getRoot(), "n.bff", Fixtures.volume(64, 64, 1, 1, noisy), "datatype: 5");
		// 70 voxels of background at 10, 30 of tissue at 500
		double[] bg = new double[10];
		java.util.Arrays.fill(bg, 0, 7, 10);
		java.util.Arrays.fill(bg, 7, 10, 500);
		Fixtures.write(dir.getRoot(), "b.bff", Fixtures.volume(10, 10, 1, 1, bg));
		String out = Fixtures.run(dir.getRoot(), "apps.stats.StatsApp", "-a", "a.bff", "b.bff").output;
		// 99.8th percentile: 11 + 0.998 * 11 - 10 = 11.978
		assertTrue(out, out.contains("        Minimum: 1.0\n        Maximum: 12.0\n           Mean: 6.5\n"));
		assertTrue(out, out.contains("99.8 Percentile: 11.978\n"));
		// The background is reported at the 10 level shared by 70 of the voxels.
		assertTrue(out, out.contains("     Background: 10.0\n"));
		out = Fixtures.run(dir.getRoot(), "apps.stats.StatsApp", "-n", "n.bff").output;
		// Picks out the number after "Noise: " wherever it is printed and compares it with the
		// true sd of 20.
		assertEquals(20, Double.parseDouble(out.replaceAll("(?s).*Noise: (\\S+)\n.*", "$1")), 1);
	}
}
