/*
 * Starts the translation tool by passing command-line arguments to AffineKit.
 */
package apps.affine;

public final class AffineApp
	{
	public static void main(String[] argv)
		{
		new AffineKit().main(argv);
		}
	}
