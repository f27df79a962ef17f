package cj.mri.relax.t2map;

import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitBiExpSweep;

/** Maps the best pair of T2s of the T2 grid, written as T2MapBiExp writes. */
public class T2MapBiExpSweep extends T2MapBiExp {
	protected T2Fit newFit() {
		return new T2FitBiExpSweep(te);
	}
}
