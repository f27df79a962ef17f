/*
 * An abstract source of coefficient arrays in two sets, short-T2 and all-T2, each also available
 * for a given nTe.
 */
package cj.mri.relax.lincom;

/**
 * Holds the linear combination coefficients.
 */

public abstract class LinComCoefs {

	abstract public double[] getShortT2Coefs();
	abstract public double[] getAllT2Coefs();
	abstract public double[] getShortT2Coefs(int nTe);
	abstract public double[] getAllT2Coefs(int nTe);
	
}
