package cj.volume.process.register;

import cj.math.interpolate.InterpolateRow;
import cj.volume.Volume;

/**
 * Brings a dynamic volume onto a static one. The internal interpolators serve the search, the
 * others the volume returned.
 */
public abstract class Register {
	protected int verbose = 0;
	protected InterpolateRow internalX, internalY, internalZ, finalX, finalY, finalZ;

	public void setVerbose(int verbose) { this.verbose = verbose; }

	public void setInternalInterpolatorX(InterpolateRow i) { internalX = i; }

	public void setInternalInterpolatorY(InterpolateRow i) { internalY = i; }

	public void setInternalInterpolatorZ(InterpolateRow i) { internalZ = i; }

	public void setInterpolatorX(InterpolateRow i) { finalX = i; }

	public void setInterpolatorY(InterpolateRow i) { finalY = i; }

	public void setInterpolatorZ(InterpolateRow i) { finalZ = i; }

	/**
	 * dyn resampled onto the grid of stat (its rows, columns, slices and voxel size); voxel
	 * sizes are x, y, z in mm.
	 */
	public abstract Volume register(Volume stat, double[] statVoxel, Volume dyn, double[] dynVoxel);
}
