package apps.mrdisp;

/**
 * The application class simply redirects main() to a 
 * <code>MRDispKit</code> kit:</p>
 * <dl><dt>Usage</dt>
 *     <dd>mrdisp [-scale] [-verbose] [filename]</dd>
 * </dl>
 * <dl><dt>Options</dt>
 *     <dt>scale</dt><dd>scale the image so that
 *		the range of the data fits exactly</dd>
 *     <dt>verbose</dt><dd>display messages as each file loads</dd>
 * </dl>
 */
public final class MRDispApp
{
	/**
	 * All option parsing, loading and display happen in MRDispKit.
	 */
	public static void main(String argv [])
	{
		new MRDispKit().main(argv);
	}
}
