package cj.mri.relax.t2fit;

/**
 * The non-negative least-squares T2 spectrum over the T2 grid (Lawson and Hanson's NNLS); with
 * setParameters({lower, upper}) the regularised minimum-energy spectrum whose misfit is lower to
 * upper percent above the least one.
 */
public class T2FitNNLS extends T2FitMultiT2 {
	public T2FitNNLS(double[] te) {
		super(te);
	}

	public T2FitNNLS(double[] te, double[] t2) {
		super(te, t2);
	}
}
