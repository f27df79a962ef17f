/*
 * Writes a text gradient table of seven directions and computes the signals that a voxel with a
 * known tensor would give. It then checks that Diffusion reads the file and recovers the six
 * tensor elements.
 */
package cj.mri.diffusion;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffusionTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * One zero direction plus six distinct ones give seven signals for seven unknowns: S0 and the
	 * six tensor elements.
	 */
	static final double[][] G = { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 }, { .6, .8, 0 }, { .6, 0, .8 },
			{ 0, .6, .8 } };

	/** A gradient table of G, and the signals of a voxel of S0 1000 with the tensor d (Dxx Dyy Dzz Dxy Dxz Dyz). */
	public static double[] table(File file, double[] d) throws Exception {
		String text = "";
		double[] s = new double[G.length];
		for (int i = 0; i < G.length; i++) {
			double x = G[i][0], y = G[i][1], z = G[i][2];
			text += " " + i + ":  " + x + ",  " + y + ",  " + z + "   ( 1.0 )\n";
			// gᵀDg counts each off-diagonal element twice. For (.6, .8, 0): .36·.5 + .64·.2 +
			// 2·.48·.05 = .356, giving 1000·e^−0.356 ≈ 700.5.
			s[i] = 1000 * Math.exp(-(x * x * d[0] + y * y * d[1] + z * z * d[2] + 2 * (x * y * d[3] + x * z * d[4] + y * z * d[5])));
		}
		Files.writeString(file.toPath(), "gradient table\n" + text);
		return s;
	}

	@Test
	public void fitsTheTensorOfAVoxel() throws Exception {
		double[] d = { .5, .2, .1, .05, -.03, .02 };
		File f = dir.newFile("grad.txt");
		double[] s = table(f, d);
		Diffusion diff = new Diffusion();
		diff.readGradientFile(f.getPath());
		// The signals carry no noise, so the fit must match to 1e-9.
		assertArrayEquals(d, diff.computeTensor(s), 1e-9);
	}
}
