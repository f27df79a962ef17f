package com.jallerel.util;

/**
 * One-dimensional function evaluation interface.
 */
public interface Function {

	/**
	 * Function.
	 *
	 * @param x
	 *            argument
	 * @return function value at x
	 */
	double f(double x);

}
