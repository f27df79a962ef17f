package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Slice;

import java.util.Arrays;

/**
 * Median filtering of every channel and slice.
 */
public class MedianFilter {
	/**
	 * Replaces each pixel by the median of its 3x3 neighbourhood within the slice, niters times.
	 * At the edges only the pixels inside the image count; of an even count the upper middle
	 * value is taken.
	 */
	public void process2D(MCVolume v, int niters) {
		int rows = v.getNRows(), cols = v.getNCols();
		float[] window = new float[9];
		for (int it = 0; it < niters; it++)
			for (int ch = 0; ch < v.getNChannels(); ch++)
				for (int sl = 0; sl < v.getNSlices(); sl++) {
					Slice in = v.getSlice(sl, ch);
					Slice out = new Slice(rows, cols);
					for (int r = 0; r < rows; r++)
						for (int c = 0; c < cols; c++) {
							int n = 0;
							for (int rr = Math.max(r - 1, 0); rr <= Math.min(r + 1, rows - 1); rr++)
								for (int cc = Math.max(c - 1, 0); cc <= Math.min(c + 1, cols - 1); cc++)
									window[n++] = in.getData(rr, cc);
							Arrays.sort(window, 0, n);
							out.setData(window[n / 2], r, c);
						}
					v.setSlice(out, sl, ch);
				}
	}
}
