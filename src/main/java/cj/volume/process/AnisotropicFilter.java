package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Volume;

import java.util.Arrays;

/**
 * Anisotropic (Perona-Malik) diffusion, in place. Each iteration adds to every voxel
 * lambda * sum over its neighbours of g(|d|) d, where d is the difference to the neighbour and
 * g(x) = exp(-(x/kappa)^2): differences well below kappa (noise) are smoothed, edges well above it
 * stay. 2D uses the 4 neighbours in the slice and lambda 1/4, 3D adds the 2 in the next slices and
 * lambda 1/6; nothing flows across the border of the volume. Over channels, |d| is taken over all
 * channels together (the root of the sum of squares), so an edge in one channel holds in all.
 */
public class AnisotropicFilter {
	/** Row, column and slice steps to the neighbours: 4 in the slice, then 2 across. */
	private static final int[][] STEPS = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 },
			{ 0, 0, -1 } };

	private final double kappa;

	public AnisotropicFilter(double kappa) { this.kappa = kappa; }

	public void aniso2d(MCVolume v, int niters) { diffuse(v, niters, 4, 0, v.getNChannels()); }

	public void aniso3d(MCVolume v, int niters) { diffuse(v, niters, 6, 0, v.getNChannels()); }

	public void aniso2d_perChannel(MCVolume v, int niters) {
		for (int ch = 0; ch < v.getNChannels(); ch++)
			diffuse(v, niters, 4, ch, ch + 1);
	}

	public void aniso3d_perChannel(MCVolume v, int niters) {
		for (int ch = 0; ch < v.getNChannels(); ch++)
			diffuse(v, niters, 6, ch, ch + 1);
	}

	/** Diffuses channels first to last-1 together, with the first nSteps neighbours. */
	private void diffuse(MCVolume v, int niters, int nSteps, int first, int last) {
		int rows = v.getNRows(), cols = v.getNCols(), slices = v.getNSlices(), n = last - first;
		double[] d = new double[n], flow = new double[n];
		for (int it = 0; it < niters; it++) {
			Volume[] out = new Volume[n];
			for (int k = 0; k < n; k++)
				out[k] = new Volume(rows, cols, slices);
			for (int s = 0; s < slices; s++)
				for (int r = 0; r < rows; r++)
					for (int c = 0; c < cols; c++) {
						Arrays.fill(flow, 0);
						for (int i = 0; i < nSteps; i++) {
							int rr = r + STEPS[i][0], cc = c + STEPS[i][1], ss = s + STEPS[i][2];
							if (rr < 0 || cc < 0 || ss < 0 || rr >= rows || cc >= cols || ss >= slices)
								continue;
							double size2 = 0;
							for (int k = 0; k < n; k++) {
								d[k] = v.getData(rr, cc, ss, first + k) - v.getData(r, c, s, first + k);
								size2 += d[k] * d[k];
							}
							double g = size2 == 0 ? 0 : Math.exp(-size2 / (kappa * kappa));
							for (int k = 0; k < n; k++)
								flow[k] += g * d[k];
						}
						for (int k = 0; k < n; k++)
							out[k].setData((float) (v.getData(r, c, s, first + k) + flow[k] / nSteps), r, c, s);
					}
			for (int k = 0; k < n; k++)
				v.setVolume(out[k], first + k);
		}
	}
}
