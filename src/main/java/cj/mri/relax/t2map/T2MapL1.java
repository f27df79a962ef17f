package cj.mri.relax.t2map;

import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitL1;

/** Maps the L1 T2 spectrum of each pixel, written as T2MapNNLS writes its spectrum. */
public class T2MapL1 extends T2MapNNLS {
	protected T2Fit newFit() {
		return new T2FitL1(te);
	}
}
