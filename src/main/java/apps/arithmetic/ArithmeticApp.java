/*
 * Starts the constant-arithmetic tool by passing command-line arguments to ArithmeticKit.
 */
package apps.arithmetic;

public final class ArithmeticApp
	{
	public static void main(String[] argv)
		{
		new ArithmeticKit().main(argv);
		}
	}
