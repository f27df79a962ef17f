package cj.volume.process;

import cj.math.interpolate.InterpolateRow;
import cj.volume.MCVolume;
import cj.volume.VolumeResampler;

/**
 * Shifts a volume in place along its columns (X), rows (Y) or slices (Z). A shift of t moves
 * the value at index i to index i+t; a fractional shift interpolates linearly between the two
 * nearest values, and what moves in from outside is zero.
 */
public class Affine {
	public void translateX(MCVolume v, double t) { translate(v, t, 0, 0); }

	public void translateY(MCVolume v, double t) { translate(v, 0, t, 0); }

	public void translateZ(MCVolume v, double t) { translate(v, 0, 0, t); }

	/** Resamples each channel on its own grid of unit voxels, shifted by (tx, ty, tz) voxels. */
	private void translate(MCVolume v, double tx, double ty, double tz) {
		if (tx == 0 && ty == 0 && tz == 0)
			return;
		double[] unit = { 1, 1, 1 };
		for (int ch = 0; ch < v.getNChannels(); ch++) {
			VolumeResampler r = new VolumeResampler(v.getVolume(ch), unit);
			r.setDimensions(v.getNRows(), v.getNCols(), v.getNSlices());
			r.setOutputVoxelSize(unit);
			r.setTranslationX(tx);
			r.setTranslationY(ty);
			r.setTranslationZ(tz);
			r.setColInterpolator(InterpolateRow.createInterpolator("linear"));
			r.setRowInterpolator(InterpolateRow.createInterpolator("linear"));
			r.setSliceInterpolator(InterpolateRow.createInterpolator("linear"));
			v.setVolume(r.getVolume(), ch);
		}
	}
}
