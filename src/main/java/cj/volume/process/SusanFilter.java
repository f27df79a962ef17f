package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Volume;

/**
 * SUSAN smoothing, in place, each channel alone. Each pass replaces every value by the weighted
 * mean of its neighbours within radius (the voxel itself left out), with weight
 * exp(-dist^2/(2 sigma^2) - ((I(n)-I)/kappa)^2), dist in voxels: neighbours whose brightness
 * differs by much more than kappa weigh nearly nothing, so edges stay. 2D takes the square in the
 * slice, 3D the cube. Where every weight is 0 the value stays.
 */
public class SusanFilter {
	private final double kappa, sigma;
	private final int radius;

	public SusanFilter(double kappa, double sigma, int radius) {
		this.kappa = kappa;
		this.sigma = sigma;
		this.radius = radius;
	}

	public void susan2d(MCVolume v, int niters) { smooth(v, niters, 0); }

	public void susan3d(MCVolume v, int niters) { smooth(v, niters, radius); }

	private void smooth(MCVolume v, int niters, int sliceRadius) {
		int rows = v.getNRows(), cols = v.getNCols(), slices = v.getNSlices();
		for (int it = 0; it < niters; it++)
			for (int ch = 0; ch < v.getNChannels(); ch++) {
				Volume in = v.getVolume(ch), out = new Volume(rows, cols, slices);
				for (int s = 0; s < slices; s++)
					for (int r = 0; r < rows; r++)
						for (int c = 0; c < cols; c++) {
							double x = in.getData(r, c, s), sum = 0, wsum = 0;
							int s1 = Math.min(slices - 1, s + sliceRadius), r1 = Math.min(rows - 1, r + radius);
							int c1 = Math.min(cols - 1, c + radius);
							for (int ss = Math.max(0, s - sliceRadius); ss <= s1; ss++)
								for (int rr = Math.max(0, r - radius); rr <= r1; rr++)
									for (int cc = Math.max(0, c - radius); cc <= c1; cc++) {
										if (ss == s && rr == r && cc == c)
											continue;
										double y = in.getData(rr, cc, ss);
										double dist2 = (ss - s) * (ss - s) + (rr - r) * (rr - r) + (cc - c) * (cc - c);
										double contrast = y == x ? 0 : (y - x) * (y - x) / (kappa * kappa);
										double w = Math.exp(-dist2 / (2 * sigma * sigma) - contrast);
										sum += w * y;
										wsum += w;
									}
							out.setData((float) (wsum > 0 ? sum / wsum : x), r, c, s);
						}
				v.setVolume(out, ch);
			}
	}
}
