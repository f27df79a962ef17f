package com.jallerel.util.nr;

/**
 * Scalar objective over a parameter vector, with no gradient method, unlike MvFunction.
 */
interface ObjectiveFunction {

	/**
	 * evaluate function for given parameters
	 * 
	 * @param p
	 *            input vector
	 * @return objective function value
	 */
	double eval(double[] p);

}
