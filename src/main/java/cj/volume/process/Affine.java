package cj.volume.process;

import cj.volume.MCVolume;

/**
 * Shifts a volume in place along its columns (X), rows (Y) or slices (Z). A shift of t moves
 * the value at index i to index i+t; a fractional shift interpolates linearly between the two
 * nearest values, and what moves in from outside is zero.
 */
public class Affine {
	public void translateX(MCVolume v, double t) { translate(v, t, 1); }

	public void translateY(MCVolume v, double t) { translate(v, t, 0); }

	public void translateZ(MCVolume v, double t) { translate(v, t, 2); }

	/** axis: 0 rows, 1 columns, 2 slices */
	private void translate(MCVolume v, double t, int axis) {
		if (t == 0)
			return;
		int[] size = { v.getNRows(), v.getNCols(), v.getNSlices() };
		int n = size[axis];
		int base = (int) Math.floor(-t);
		float f = (float) (-t - base);
		float[] line = new float[n];
		int[] at = new int[3];
		for (int ch = 0; ch < v.getNChannels(); ch++)
			for (int a = 0; a < size[(axis + 1) % 3]; a++)
				for (int b = 0; b < size[(axis + 2) % 3]; b++) {
					at[(axis + 1) % 3] = a;
					at[(axis + 2) % 3] = b;
					for (int i = 0; i < n; i++) {
						at[axis] = i;
						line[i] = v.getData(at[0], at[1], at[2], ch);
					}
					for (int i = 0; i < n; i++) {
						int j = i + base;
						float lo = j >= 0 && j < n ? line[j] : 0;
						float hi = j + 1 >= 0 && j + 1 < n ? line[j + 1] : 0;
						at[axis] = i;
						v.setData((1 - f) * lo + f * hi, at[0], at[1], at[2], ch);
					}
				}
	}
}
