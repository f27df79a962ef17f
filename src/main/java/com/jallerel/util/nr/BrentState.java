package com.jallerel.util.nr;

class BrentState extends NumericBase {
	// The minimization method state. Required to keep intermediate values between iterations
	public double v;
	public double w;
	public double f_v;
	public double f_w;
	public double[] v_v;
	public double[] v_w;
	public double d;
	public double e;

	/**
	 * Both point arrays get length ndim, so it must match the problem dimension.
	 */
	public BrentState(int ndim) {
		v_v = new double[ndim];
		v_w = new double[ndim];
	}
}
