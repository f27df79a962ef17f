package cj.volume.process.register;

import cj.math.interpolate.InterpolateRow;
import cj.math.simplex.Simplex;
import cj.volume.MCVolume;
import cj.volume.Volume;
import cj.volume.VolumeResampler;
import cj.volume.measure.Hist2D;
import cj.volume.measure.Statistics;
import com.jallerel.util.MvFunction;

/**
 * Rigid registration: the rotations rx ry rz (degrees) and translations tx ty tz (mm), as
 * VolumeResampler takes them, that make dyn most like stat. The static voxels are sampled every
 * rowSkip rows, colSkip columns and sliceSkip slices; each level of the skip lists runs a simplex
 * search from the result of the one before, to the tolerance. The similarity measures mean what
 * mrdiff's do, with stat as the first volume: woods the variance of ratio, l1 the mean absolute
 * difference, shannon the mutual information (made as large as can be), l2 the mean squared
 * difference.
 */
public class RegisterRigid extends Register {
	/** The first simplex steps each parameter by this much. */
	private static final double STEP = 2;

	private double ftol = 1e-6;
	private String measure = "woods";
	private int[] rowSkip = { 5 }, colSkip = { 5 }, sliceSkip = { 1 };
	private final double[] initial = new double[6];
	private Hist2D hist;

	public void setTolerance(double ftol) { this.ftol = ftol; }

	/** woods, l1, shannon or l2 */
	public void setSimilarityMeasure(String name) {
		if (!name.matches("woods|l1|shannon|l2"))
			throw new IllegalArgumentException("No similarity measure '" + name + "': woods, l1, shannon or l2");
		measure = name;
	}

	public void setRowSkip(int[] skip) { rowSkip = skip; }

	public void setColSkip(int[] skip) { colSkip = skip; }

	public void setSliceSkip(int[] skip) { sliceSkip = skip; }

	public void setInitialRotationX(double degrees) { initial[0] = degrees; }

	public void setInitialRotationY(double degrees) { initial[1] = degrees; }

	public void setInitialRotationZ(double degrees) { initial[2] = degrees; }

	public void setInitialTranslationX(double mm) { initial[3] = mm; }

	public void setInitialTranslationY(double mm) { initial[4] = mm; }

	public void setInitialTranslationZ(double mm) { initial[5] = mm; }

	/** Prints "Final parameters" and, on the next line, rx ry rz tx ty tz. */
	public Volume register(Volume stat, double[] statVoxel, Volume dyn, double[] dynVoxel) {
		// as mrdiff: from 0 to each volume's maximum, in about 10 bins
		double[] upper = { max(stat), max(dyn) };
		hist = new Hist2D(new double[2], upper, new double[] { upper[0] / 10, upper[1] / 10 });
		double[] p = initial.clone();
		for (int level = 0; level < rowSkip.length; level++) {
			int[] skip = { colSkip[level], rowSkip[level], sliceSkip[level] };
			int[] full = { stat.getNCols(), stat.getNRows(), stat.getNSlices() }, size = new int[3];
			final double[] voxel = new double[3], shift = new double[3];
			for (int i = 0; i < 3; i++) {
				size[i] = (full[i] - 1) / skip[i] + 1;
				voxel[i] = statVoxel[i] * skip[i];
				// the sampled grid turns about its own centre: shift it onto the static one's
				shift[i] = (statVoxel[i] * (full[i] - 1) - voxel[i] * (size[i] - 1)) / 2;
			}
			final Volume sample = new Volume(size[1], size[0], size[2]);
			for (int s = 0; s < size[2]; s++)
				for (int r = 0; r < size[1]; r++)
					for (int c = 0; c < size[0]; c++)
						sample.setData(stat.getData(r * skip[1], c * skip[0], s * skip[2]), r, c, s);
			MvFunction cost = new MvFunction() {
				public double f(double[] x) {
					double[] moved = x.clone();
					for (int i = 0; i < 3; i++)
						moved[3 + i] += shift[i];
					return measure(sample, resample(dyn, dynVoxel, sample, voxel, moved, internalX, internalY, internalZ));
				}

				public void g(double[] x, double[] grad) { throw new UnsupportedOperationException(); }
			};
			p = new Simplex(cost, ftol).minimise(p, new double[] { STEP, STEP, STEP, STEP, STEP, STEP });
			if (verbose > 0)
				System.out.println("Level " + level + " (skip " + rowSkip[level] + " " + colSkip[level] + " "
						+ sliceSkip[level] + "): " + line(p) + ", " + measure + " " + cost.f(p));
		}
		System.out.println("Final parameters");
		System.out.println(line(p));
		return resample(dyn, dynVoxel, stat, statVoxel, p, finalX, finalY, finalZ);
	}

	private static String line(double[] p) {
		return p[0] + " " + p[1] + " " + p[2] + " " + p[3] + " " + p[4] + " " + p[5];
	}

	private static double max(Volume v) {
		MCVolume mc = new MCVolume(1, 1, 1, 1);
		mc.setVolume(v, 0);
		return Statistics.max(mc);
	}

	/** dyn moved by p onto a grid the size of like, with the given voxel size. */
	private static Volume resample(Volume dyn, double[] dynVoxel, Volume like, double[] voxel, double[] p,
			InterpolateRow x, InterpolateRow y, InterpolateRow z) {
		VolumeResampler vr = new VolumeResampler(dyn, dynVoxel);
		vr.setDimensions(like.getNRows(), like.getNCols(), like.getNSlices());
		vr.setOutputVoxelSize(voxel);
		vr.setRotationX(p[0]);
		vr.setRotationY(p[1]);
		vr.setRotationZ(p[2]);
		vr.setTranslationX(p[3]);
		vr.setTranslationY(p[4]);
		vr.setTranslationZ(p[5]);
		vr.setColInterpolator(x);
		vr.setRowInterpolator(y);
		vr.setSliceInterpolator(z);
		return vr.getVolume();
	}

	/** The measure, as a value to make small. */
	private double measure(Volume a, Volume b) {
		if (measure.equals("shannon")) {
			hist.clear();
			hist.add(a, b);
			return -hist.mutualInfo();
		}
		int n = 0, maxVal = 4096;
		double t = 0;
		double[] tot = new double[maxVal], sqr = new double[maxVal];
		long[] count = new long[maxVal];
		for (int s = 0; s < a.getNSlices(); s++)
			for (int r = 0; r < a.getNRows(); r++)
				for (int c = 0; c < a.getNCols(); c++) {
					double d1 = a.getData(r, c, s), d2 = b.getData(r, c, s);
					n++;
					if (measure.equals("l1"))
						t += Math.abs(d1 - d2);
					else if (measure.equals("l2"))
						t += (d1 - d2) * (d1 - d2);
					else if ((int) d1 >= 0 && (int) d1 < maxVal) {
						// woods: the spread of b over the voxels of each integer value of a
						int i = (int) d1;
						tot[i] += d2;
						sqr[i] += d2 * d2;
						count[i]++;
					}
				}
		if (!measure.equals("woods"))
			return t / n;
		double dev = 0, total = 0;
		for (int i = 0; i < maxVal; i++)
			if (count[i] > 0) {
				dev += sqr[i] - tot[i] * tot[i] / count[i];
				total += count[i];
			}
		return Math.sqrt(dev / total);
	}
}
