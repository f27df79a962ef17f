package cj.volume;

import cj.math.interpolate.InterpolateRow;
import cj.math.transform.TransformAffine;

/**
 * Resamples a volume onto a new grid by a rigid transform. Positions are in mm from the centre of
 * voxel (0,0,0): x along the columns, y along the rows, z along the slices. The transform turns
 * about the centres of the grids, c = voxel size * (size - 1) / 2: an input point p goes to
 * q = R (p - c_in) + t + c_out, where R = Rz Ry Rx (degrees, see TransformAffine). Each output
 * voxel takes the input at the point that goes to it, interpolated along the columns, rows and
 * slices with their own interpolators; input outside the volume counts as 0.
 */
public class VolumeResampler {
	private final Volume in;
	private final double[] inVoxel;
	private int nRows, nCols, nSlices;
	private double[] outVoxel;
	private double rx, ry, rz, tx, ty, tz;
	private InterpolateRow colInterp, rowInterp, sliceInterp;

	/** voxelSize: x, y, z in mm */
	public VolumeResampler(Volume in, double[] voxelSize) {
		this.in = in;
		inVoxel = voxelSize.clone();
	}

	public void setDimensions(int nRows, int nCols, int nSlices) {
		this.nRows = nRows;
		this.nCols = nCols;
		this.nSlices = nSlices;
	}

	/** x, y, z in mm */
	public void setOutputVoxelSize(double[] size) { outVoxel = size.clone(); }

	public void setRotationX(double degrees) { rx = degrees; }

	public void setRotationY(double degrees) { ry = degrees; }

	public void setRotationZ(double degrees) { rz = degrees; }

	public void setTranslationX(double mm) { tx = mm; }

	public void setTranslationY(double mm) { ty = mm; }

	public void setTranslationZ(double mm) { tz = mm; }

	public void setColInterpolator(InterpolateRow i) { colInterp = i; }

	public void setRowInterpolator(InterpolateRow i) { rowInterp = i; }

	public void setSliceInterpolator(InterpolateRow i) { sliceInterp = i; }

	/** The resampled volume. */
	public Volume getVolume() {
		int[] inSize = { in.getNCols(), in.getNRows(), in.getNSlices() };
		int[] outSize = { nCols, nRows, nSlices };
		// q to p: p = R^-1 (q - c_out - t) + c_in
		TransformAffine back = new TransformAffine()
				.translateX(-tx - centre(outVoxel, outSize, 0))
				.translateY(-ty - centre(outVoxel, outSize, 1))
				.translateZ(-tz - centre(outVoxel, outSize, 2))
				.rotateZ(-rz).rotateY(-ry).rotateX(-rx)
				.translateX(centre(inVoxel, inSize, 0))
				.translateY(centre(inVoxel, inSize, 1))
				.translateZ(centre(inVoxel, inSize, 2));
		double[] wx = new double[colInterp.getWidth()], wy = new double[rowInterp.getWidth()],
				wz = new double[sliceInterp.getWidth()], q = new double[3], p = new double[3];
		Volume out = new Volume(nRows, nCols, nSlices);
		for (int s = 0; s < nSlices; s++)
			for (int r = 0; r < nRows; r++)
				for (int c = 0; c < nCols; c++) {
					q[0] = c * outVoxel[0];
					q[1] = r * outVoxel[1];
					q[2] = s * outVoxel[2];
					back.transform(q, p);
					int x0 = colInterp.weights(p[0] / inVoxel[0], wx);
					int y0 = rowInterp.weights(p[1] / inVoxel[1], wy);
					int z0 = sliceInterp.weights(p[2] / inVoxel[2], wz);
					double sum = 0;
					for (int k = Math.max(0, -z0); k < wz.length && z0 + k < inSize[2]; k++)
						for (int j = Math.max(0, -y0); j < wy.length && y0 + j < inSize[1]; j++)
							for (int i = Math.max(0, -x0); i < wx.length && x0 + i < inSize[0]; i++)
								sum += wz[k] * wy[j] * wx[i] * in.getData(y0 + j, x0 + i, z0 + k);
					out.setData((float) sum, r, c, s);
				}
		return out;
	}

	/** The centre of a grid along an axis, in mm. */
	private static double centre(double[] voxel, int[] size, int axis) {
		return voxel[axis] * (size[axis] - 1) / 2;
	}
}
