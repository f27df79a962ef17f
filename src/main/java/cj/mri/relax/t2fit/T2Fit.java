package cj.mri.relax.t2fit;

import apps.simple_programs.Fortran2Java.nnls.cj.Nnls;
import cj.mri.hennig.Decay;
import cj.mri.relax.t2bin.T2Distribution;

import java.util.function.DoubleUnaryOperator;

import org.apache.commons.math3.analysis.polynomials.PolynomialSplineFunction;
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.univariate.BrentOptimizer;
import org.apache.commons.math3.optim.univariate.SearchInterval;
import org.apache.commons.math3.optim.univariate.UnivariateObjectiveFunction;
import org.netlib.util.doubleW;
import org.netlib.util.intW;

/**
 * Fits a multi-echo decay curve (one value per TE, times in ms) and leaves its T2 spectrum in a
 * T2Distribution. The amplitudes are those of the signal at TE 0. With flip estimation the
 * model curves are the echo trains of Decay, with stimulated echoes, for the refocusing flip
 * angle between 90 and 180 degrees that fits best; without it they are exp(-TE/T2) (trains of
 * 180 degree pulses, scaled by 1-exp(-TR/T1) when TR is finite).
 */
public abstract class T2Fit {
	private static final double FLIP_LOW = 90, FLIP_HIGH = 180;

	protected double[] te;
	protected double[] stdDev = null;
	protected double tr = Double.POSITIVE_INFINITY;
	protected double t1 = 1000;
	protected double[] parameters = null;
	protected boolean estimateFlip = false;
	protected int estimateFlipMethod = 3;
	protected double bestAlpha = 180;

	public T2Fit() {
	}

	public T2Fit(double[] te) {
		setTE(te);
	}

	public void setTE(double[] te) {
		this.te = te.clone();
	}

	/** The noise standard deviation of each echo, which weighs the misfit (1 when not set). */
	public void setStdDev(double[] stdDev) {
		this.stdDev = stdDev;
	}

	public void setTR(double tr) {
		this.tr = tr;
	}

	public void setT1(double t1) {
		this.t1 = t1;
	}

	public void setParameters(double[] parameters) {
		this.parameters = parameters.clone();
	}

	public void setEstimateFlip(boolean estimateFlip) {
		this.estimateFlip = estimateFlip;
	}

	/**
	 * How the flip angle is chosen: 0 the minimum of a spline through the misfits at every 10
	 * degrees, 1 the vertex of a parabola through the least of those and its neighbours, 2 Brent's
	 * minimisation, 3 golden-section search.
	 */
	public void setEstimateFlipMethod(int method) {
		estimateFlipMethod = method;
	}

	/** The refocusing flip angle (degrees) of the last solve: 180 unless it was estimated. */
	public double getBestAlpha() {
		return bestAlpha;
	}

	/** Fits decay, fills dist, and returns the misfit chi2, the sum of squared weighted residuals. */
	public double solve(double[] decay, T2Distribution dist) {
		bestAlpha = 180;
		if (estimateFlip)
			bestAlpha = bestFlip(alpha -> fit(decay, dist, alpha));
		return fit(decay, dist, bestAlpha);
	}

	/** Fits decay, as solve does, with the refocusing flip angle alpha (degrees) given. */
	public double solve(double[] decay, T2Distribution dist, double alpha) {
		bestAlpha = alpha;
		return fit(decay, dist, alpha);
	}

	/** Fits decay with model curves for refocusing flip alpha; returns chi2. */
	protected abstract double fit(double[] decay, T2Distribution dist, double alpha);

	private double bestFlip(DoubleUnaryOperator chi2) {
		if (estimateFlipMethod == 2)
			return new BrentOptimizer(1e-8, 0.1).optimize(new MaxEval(200),
					new UnivariateObjectiveFunction(chi2::applyAsDouble), GoalType.MINIMIZE,
					new SearchInterval(FLIP_LOW, FLIP_HIGH)).getPoint();
		if (estimateFlipMethod != 0 && estimateFlipMethod != 1)
			return golden(chi2, FLIP_LOW, FLIP_HIGH, 0.1);
		double[] alpha = new double[10], c = new double[10];
		int k = 0;
		for (int i = 0; i < 10; i++) {
			alpha[i] = FLIP_LOW + 10 * i;
			c[i] = chi2.applyAsDouble(alpha[i]);
			k = c[i] < c[k] ? i : k;
		}
		if (estimateFlipMethod == 0) {
			PolynomialSplineFunction spline = new SplineInterpolator().interpolate(alpha, c);
			double best = FLIP_LOW;
			for (int i = 1; i <= 900; i++)
				best = spline.value(FLIP_LOW + i * 0.1) < spline.value(best) ? FLIP_LOW + i * 0.1 : best;
			return best;
		}
		int m = Math.max(1, Math.min(8, k));
		double curvature = c[m - 1] - 2 * c[m] + c[m + 1];
		if (curvature <= 0)
			return alpha[k];
		return Math.max(FLIP_LOW, Math.min(FLIP_HIGH, alpha[m] + 5 * (c[m - 1] - c[m + 1]) / curvature));
	}

	/** The minimum of f between lo and hi by golden-section search, to within tol. */
	protected static double golden(DoubleUnaryOperator f, double lo, double hi, double tol) {
		double g = (Math.sqrt(5) - 1) / 2;
		double a = hi - g * (hi - lo), b = lo + g * (hi - lo);
		double fa = f.applyAsDouble(a), fb = f.applyAsDouble(b);
		while (hi - lo > tol) {
			if (fa < fb) {
				hi = b;
				b = a;
				fb = fa;
				a = hi - g * (hi - lo);
				fa = f.applyAsDouble(a);
			} else {
				lo = a;
				a = b;
				fa = fb;
				b = lo + g * (hi - lo);
				fb = f.applyAsDouble(b);
			}
		}
		return (lo + hi) / 2;
	}

	/** The model decay at the echo times of a unit amplitude with this T2. */
	protected double[] curve(double t2, double alpha) {
		if (alpha == 180 && Double.isInfinite(tr)) {
			double[] c = new double[te.length];
			for (int i = 0; i < te.length; i++)
				c[i] = Math.exp(-te[i] / t2);
			return c;
		}
		Decay d = new Decay(te.length);
		d.setTE(te[0]);
		d.setTR(tr);
		d.setT1(t1);
		d.setT2(t2);
		d.setRefocusFlip(alpha);
		return d.calculateEchoes();
	}

	protected double sd(int i) {
		return stdDev == null ? 1 : stdDev[i];
	}

	/**
	 * The amplitudes x >= 0 of the curves that fit decay best in the weighted least-squares sense,
	 * with mu |x|^2 added to the misfit when mu > 0; returns chi2 of the fit.
	 */
	protected double nnls(double[] decay, double[][] curves, double[] x, double mu) {
		int m = decay.length, n = curves.length, rows = mu > 0 ? m + n : m;
		double[] a = new double[rows * n], b = new double[rows];
		for (int j = 0; j < n; j++) {
			for (int i = 0; i < m; i++)
				a[i + j * rows] = curves[j][i] / sd(i);
			if (mu > 0)
				a[m + j + j * rows] = Math.sqrt(mu);
		}
		for (int i = 0; i < m; i++)
			b[i] = decay[i] / sd(i);
		new Nnls().nnls(a, 0, rows, rows, n, b, 0, x, 0, new doubleW(0), new double[n], 0, new double[rows], 0,
				new int[n], 0, new intW(0));
		return chi2(decay, curves, x);
	}

	/** The sum of the squared weighted residuals of decay against the curves with amplitudes x. */
	protected double chi2(double[] decay, double[][] curves, double[] x) {
		double chi2 = 0;
		for (int i = 0; i < decay.length; i++) {
			double r = decay[i];
			for (int j = 0; j < curves.length; j++)
				r -= x[j] * curves[j][i];
			chi2 += r * r / (sd(i) * sd(i));
		}
		return chi2;
	}
}
