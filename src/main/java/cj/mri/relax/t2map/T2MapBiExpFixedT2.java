package cj.mri.relax.t2map;

import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitBiExpFixedT2;

/** Maps the amplitudes of the two T2s of setParameters({t2a, t2b}), written as T2MapBiExp writes. */
public class T2MapBiExpFixedT2 extends T2MapBiExp {
	protected T2Fit newFit() {
		return new T2FitBiExpFixedT2(te);
	}
}
