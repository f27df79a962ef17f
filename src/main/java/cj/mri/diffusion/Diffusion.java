package cj.mri.diffusion;

import cj.appkit.AppKit;
import cj.math.LeastSquares;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.stream.ImageInputStream;

/**
 * Fits diffusion tensors. The gradient table gives one gradient vector g per channel; a row of
 * zeros is a reference (unweighted) image. Each other channel follows -ln(S/S0) = g'Dg, S0 the
 * mean of the reference channels, so D is in the table's b-value unit (|g|^2 is a channel's
 * b-value).
 */
public class Diffusion {
	/** "N: gx, gy, gz" and anything after it, e.g. " 1: -0.7071, 0.7071, 0.0 ( 1.0 )". */
	private static final Pattern ROW = Pattern.compile(
			"\\s*\\d+:\\s*([\\-0-9\\.]*)\\s*,\\s*([\\-0-9\\.]*)\\s*,\\s*([\\-0-9\\.]*).*");

	/** One row per channel: gx^2, gy^2, gz^2, 2gxgy, 2gxgz, 2gygz. */
	private double[][] design;

	/** Reads the table; lines of another form are skipped. */
	public void readGradientFile(String name) {
		ArrayList<double[]> rows = new ArrayList<double[]>();
		ImageInputStream in = AppKit.openRead(name);
		try {
			String line;
			while ((line = in.readLine()) != null) {
				Matcher m = ROW.matcher(line);
				if (!m.matches())
					continue;
				double x = Double.parseDouble(m.group(1)), y = Double.parseDouble(m.group(2));
				double z = Double.parseDouble(m.group(3));
				rows.add(new double[] { x * x, y * y, z * z, 2 * x * y, 2 * x * z, 2 * y * z });
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(name + ": " + e.getMessage(), e);
		}
		design = rows.toArray(new double[0][]);
	}

	/** The design matrix: one row per channel, zero for a reference. */
	public double[][] getD() { return design; }

	/**
	 * The tensor {Dxx, Dyy, Dzz, Dxy, Dxz, Dyz} that best fits one voxel's channel values in the
	 * least-squares sense.
	 */
	public double[] computeTensor(double[] signals) {
		double s0 = 0;
		int nRef = 0;
		for (int i = 0; i < design.length; i++)
			if (design[i][0] + design[i][1] + design[i][2] == 0) {
				s0 += signals[i];
				nRef++;
			}
		s0 /= nRef;
		double[] y = new double[design.length];
		for (int i = 0; i < design.length; i++)
			y[i] = -Math.log(signals[i] / s0);
		return LeastSquares.solve(design, y, 0);
	}
}
