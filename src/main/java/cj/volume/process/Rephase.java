package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Slice;

/**
 * Removes the slowly varying background phase of complex images, in place. The channels are
 * pairs of real and imaginary images (0 and 1, 2 and 3, ...). In each slice the complex image is
 * blurred (the real and imaginary parts alike, blur-iterations times), the phase of the blurred
 * image is taken as the background phase, and each pixel z becomes z * exp(-i phase): a pixel in
 * phase with its surroundings becomes real and positive, of its own magnitude.
 */
public class Rephase {
	/** Blur with the mean over a square window. */
	public static final int BLUR_UNIFORM = 0;
	/** Blur with a Gaussian, cut at 3 sigma. */
	public static final int BLUR_GAUSSIAN = 1;

	private int iterations = 3;
	private int method = BLUR_UNIFORM;
	private int window = 17;
	private double sigma = 3.0;

	public void setBlurIterations(int n) { iterations = n; }

	public void setBlurMethod(int m) { method = m; }

	/** The width of the uniform window in pixels; an even width is widened by one. */
	public void setUniformBlurWindow(int w) { window = w; }

	public void setGaussianSigma(double s) { sigma = s; }

	public void rephase(MCVolume v) {
		int h = method == BLUR_GAUSSIAN ? (int) Math.ceil(3 * sigma) : window / 2;
		double[] kernel = new double[2 * h + 1];
		for (int x = -h; x <= h; x++)
			kernel[x + h] = method == BLUR_GAUSSIAN ? Math.exp(-x * x / (2 * sigma * sigma)) : 1;
		for (int ch = 0; ch + 1 < v.getNChannels(); ch += 2)
			for (int sl = 0; sl < v.getNSlices(); sl++) {
				Slice re = v.getSlice(sl, ch), im = v.getSlice(sl, ch + 1), bre = re, bim = im;
				for (int it = 0; it < iterations; it++) {
					bre = blur(blur(bre, kernel, true), kernel, false);
					bim = blur(blur(bim, kernel, true), kernel, false);
				}
				for (int r = 0; r < re.getNRows(); r++)
					for (int c = 0; c < re.getNCols(); c++) {
						double phase = Math.atan2(bim.getData(r, c), bre.getData(r, c));
						double x = re.getData(r, c), y = im.getData(r, c);
						double cos = Math.cos(phase), sin = Math.sin(phase);
						re.setData((float) (x * cos + y * sin), r, c);
						im.setData((float) (y * cos - x * sin), r, c);
					}
			}
	}

	/** Weighted mean along the rows or the columns, over the part of the kernel inside the slice. */
	private static Slice blur(Slice in, double[] kernel, boolean alongRows) {
		int rows = in.getNRows(), cols = in.getNCols(), h = kernel.length / 2;
		Slice out = new Slice(rows, cols);
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				double sum = 0, w = 0;
				for (int j = -h; j <= h; j++) {
					int rr = alongRows ? r : r + j, cc = alongRows ? c + j : c;
					if (rr >= 0 && cc >= 0 && rr < rows && cc < cols) {
						sum += kernel[j + h] * in.getData(rr, cc);
						w += kernel[j + h];
					}
				}
				out.setData((float) (sum / w), r, c);
			}
		return out;
	}
}
