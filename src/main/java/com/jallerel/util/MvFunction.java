package com.jallerel.util;

/**
 * Multidimensional function evaluation interface.
 */
public interface MvFunction {

	/**
	 * Function.
	 *
	 * @param x
	 *            argument vector
	 * @return function value at x
	 * @throws UnsupportedOperationException
	 */
	public double f(double[] x) throws UnsupportedOperationException;

	/**
	 * Gradient. The result array is preallocated and passed as a parameter. The gradient may not be
	 * supported by specific implementation and in this case the method should throw
	 * UnsupportedOperationException.
	 *
	 * @param x
	 *            argument vector
	 * @param grad
	 *            preallocated array receiving the gradient
	 * @throws UnsupportedOperationException
	 */
	public void g(double x[], double[] grad) throws UnsupportedOperationException;

}
