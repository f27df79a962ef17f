package cj.mri.relax.t2roi;

import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitBiExp;
import cj.mri.relax.t2fit.T2FitBiExpFixedT2;
import cj.mri.relax.t2fit.T2FitBiExpSweep;
import cj.mri.relax.t2fit.T2FitL1;
import cj.mri.relax.t2fit.T2FitMonoExp;
import cj.mri.relax.t2fit.T2FitMonoExpNNLS;
import cj.mri.relax.t2fit.T2FitNNLS;
import cj.roi.PixFile;
import cj.volume.MCVolume;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Measures the T2 spectrum inside a pixel ROI of one slice. For each bin (start < T2 <= stop, in
 * ms) it prints the fraction of the amplitude in the bin (fr), the bin's amplitude (dn) and its
 * amplitude-weighted geometric mean T2 (gm), and the refocusing flip angle when it is estimated.
 * Subclasses choose which decays are fitted and how the results are summed up.
 */
public abstract class T2ROI {
	private static final List<String> FLIP_METHODS = Arrays.asList("spline", "quadratic", "minimize", "golden");

	private final Vector<T2Bin> bins = new Vector<T2Bin>();
	protected int iterations = 1000;
	private int verbose = 0;
	private double[] parameters = null;
	private String fitMethod = "nnls";
	private double[] te;
	private double t1 = 1000;
	private boolean estimateFlip = false;
	private int estimateFlipMethod = 3;
	private T2Fit fitter;

	public void addBin(double start, double stop, String name) { bins.add(new T2Bin(start, stop, name)); }

	public void setIterations(int iterations) { this.iterations = iterations; }

	public void setParameters(double[] parameters) { this.parameters = parameters; }

	public void setVerbose(int verbose) { this.verbose = verbose; }

	/**
	 * The fit by its name in t2simulate: nnls, nnls_small, l1, l1_small, monoexp, monoexp_nnls,
	 * biexp, biexp_sweep or biexp_fixed.
	 */
	public void setT2FitMethod(String name) { fitMethod = name; }

	public void setTE(double[] te) { this.te = te; }

	public void setT1(double t1) { this.t1 = t1; }

	public void setEstimateFlip(boolean estimateFlip) { this.estimateFlip = estimateFlip; }

	/** "spline", "quadratic", "minimize" or "golden" (the default); another name is reported and ignored. */
	public void setEstimateFlipMethod(String name) {
		if (FLIP_METHODS.contains(name))
			estimateFlipMethod = FLIP_METHODS.indexOf(name);
		else
			System.out.println("t2roi: The flip angle estimation method " + name + " is not known.");
	}

	/** Measures the ROI in the slice (counted from 1) of v. */
	public void solve(MCVolume v, int slice, PixFile pix) {
		Vector<double[]> decays = new Vector<double[]>();
		for (int r = 0; r < v.getNRows(); r++)
			for (int c = 0; c < v.getNCols(); c++)
				if (pix.contains(r, c))
					decays.add(v.getChannelDouble(r, c, slice - 1));
		fitter = newFit();
		if (verbose > 0)
			System.out.println("Fit method: " + fitMethod);
		measure(decays);
	}

	/** Measures the ROI in the first slice of v. */
	public void solve(MCVolume v, PixFile pix) {
		solve(v, 1, pix);
	}

	/** Fits the decays of the ROI's pixels, one per pixel, and prints the results. */
	protected abstract void measure(List<double[]> decays);

	/** The fraction, amplitude and mean T2 of each bin in turn, then the flip angle, for a decay. */
	protected double[] fit(double[] decay) {
		T2Distribution dist = new T2Distribution();
		fitter.solve(decay, dist);
		double[] values = new double[3 * bins.size() + 1];
		for (int b = 0; b < bins.size(); b++) {
			bins.get(b).calculate(dist);
			values[3 * b] = bins.get(b).getFR();
			values[3 * b + 1] = bins.get(b).getDN();
			values[3 * b + 2] = bins.get(b).getGM();
		}
		values[3 * bins.size()] = fitter.getBestAlpha();
		return values;
	}

	/** The mean of the decays, echo by echo. */
	protected static double[] mean(List<double[]> decays) {
		double[] mean = new double[decays.get(0).length];
		for (double[] d : decays)
			for (int i = 0; i < mean.length; i++)
				mean[i] += d[i] / decays.size();
		return mean;
	}

	/**
	 * Prints the title, then each bin's values (as fit gives them) averaged over the samples, with
	 * their sample standard deviation in brackets when there are several samples.
	 */
	protected void print(String title, List<double[]> samples) {
		System.out.println(title);
		for (int b = 0; b < bins.size(); b++)
			System.out.println(bins.get(b).getName() + " ->  fr: " + summary(samples, 3 * b) + "  dn: "
					+ summary(samples, 3 * b + 1) + "  gm: " + summary(samples, 3 * b + 2));
		if (estimateFlip)
			System.out.println("flip: " + summary(samples, 3 * bins.size()));
	}

	private static String summary(List<double[]> samples, int i) {
		int n = samples.size();
		double mean = 0, squares = 0;
		for (double[] s : samples)
			mean += s[i] / n;
		for (double[] s : samples)
			squares += (s[i] - mean) * (s[i] - mean);
		return String.format(Locale.ROOT, "%.3f", mean)
				+ (n > 1 ? String.format(Locale.ROOT, " (%.3f)", Math.sqrt(squares / (n - 1))) : "");
	}

	private T2Fit newFit() {
		T2Fit f;
		if (fitMethod.equals("nnls") || fitMethod.equals("nnls_small"))
			f = new T2FitNNLS(te);
		else if (fitMethod.equals("l1") || fitMethod.equals("l1_small"))
			f = new T2FitL1(te);
		else if (fitMethod.equals("monoexp"))
			f = new T2FitMonoExp(te);
		else if (fitMethod.equals("monoexp_nnls"))
			f = new T2FitMonoExpNNLS(te);
		else if (fitMethod.equals("biexp"))
			f = new T2FitBiExp(te);
		else if (fitMethod.equals("biexp_sweep"))
			f = new T2FitBiExpSweep(te);
		else if (fitMethod.equals("biexp_fixed"))
			f = new T2FitBiExpFixedT2(te);
		else {
			System.out.println("t2roi: Unknown fit method " + fitMethod);
			System.exit(-1);
			return null;
		}
		if (parameters != null)
			f.setParameters(parameters);
		f.setT1(t1);
		f.setEstimateFlip(estimateFlip);
		f.setEstimateFlipMethod(estimateFlipMethod);
		return f;
	}
}
