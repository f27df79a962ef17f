/*
 * Starts the anisotropic filtering tool by passing command-line arguments to AnisoKit.
 */
package apps.aniso;

public final class AnisoApp
	{
	public static void main(String[] argv)
		{
		new AnisoKit().main(argv);
		}
	}
