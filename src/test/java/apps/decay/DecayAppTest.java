/*
 * Runs DecayApp as a separate program with -e 20, --t2 40, -p 3 and a count of 4. Checks the four
 * printed lines against 3·exp(-k·20/40) for k = 1..4.
 */
package apps.decay;

import static org.junit.Assert.assertArrayEquals;

import cj.test.Fixtures;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class DecayAppTest {
	@Test
	public void printsOneEchoAmplitudePerLine() {
		Fixtures.Result r = Fixtures.run(new File("."), "apps.decay.DecayApp", "-e", "20", "--t2", "40", "-p", "3", "4");
		double[] echoes = Arrays.stream(r.output.trim().split("\n")).mapToDouble(Double::parseDouble).toArray();
		double[] expected = new double[4];
		// The exponent uses n + 1, so the first echo is 3 e^-0.5 = 1.8196 and the fourth is 3 e^-2
		// = 0.4060.
		for (int n = 0; n < 4; n++)
			expected[n] = 3 * Math.exp(-(n + 1) * 20 / 40.0);
		assertArrayEquals(r.output, expected, echoes, 1e-12);
	}
}
