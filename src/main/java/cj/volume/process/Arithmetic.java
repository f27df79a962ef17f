/*
 * Each public operation becomes one scale-and-offset pass through apply, differing only in the two
 * numbers passed.
 */
package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Slice;

/**
 * Arithmetic with a constant on every voxel of every channel, in place.
 */
public final class Arithmetic {
	private Arithmetic() { }

	public static void add(MCVolume v, double x) { apply(v, 1, x); }

	public static void subtract(MCVolume v, double x) { apply(v, 1, -x); }

	public static void multiply(MCVolume v, double x) { apply(v, x, 0); }

	/**
	 * Dividing multiplies by 1/x; an x of 0 makes the scale infinite, so values turn infinite, or
	 * NaN where they are 0.
	 */
	public static void divide(MCVolume v, double x) { apply(v, 1 / x, 0); }

	/** value = value * scale + offset */
	private static void apply(MCVolume v, double scale, double offset) {
		for (int ch = 0; ch < v.getNChannels(); ch++)
			for (int sl = 0; sl < v.getNSlices(); sl++) {
				Slice s = v.getSlice(sl, ch);
				// Each value is worked out in double and rounded to float once, when written back.
				for (int r = 0; r < s.getNRows(); r++)
					for (int c = 0; c < s.getNCols(); c++)
						s.setData((float) (s.getData(r, c) * scale + offset), r, c);
			}
	}
}
