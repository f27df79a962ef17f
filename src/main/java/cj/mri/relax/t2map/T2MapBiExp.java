package cj.mri.relax.t2map;

import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitBiExp;

/** Maps the bi-exponential fit: two channels, shortest T2 first, in the files of T2MapMonoExp. */
public class T2MapBiExp extends T2MapMonoExp {
	public T2MapBiExp() {
		components = 2;
	}

	protected T2Fit newFit() {
		return new T2FitBiExp(te);
	}
}
