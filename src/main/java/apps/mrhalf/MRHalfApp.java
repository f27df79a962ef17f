package apps.mrhalf;

/**
 * The application class redirects main to an 
 * <code>MRHalfKit</code> for
 * </p><dl><dt>Usage</dt>
 * <dd>mrhalf [-verbose] inputfile outputfile</dd>
 * </dl>
 * <p>Makes half-resolution MRI files.
 * Does not change the depth.
 */
public final class MRHalfApp
{
	/**
	 * Reading, downsampling and writing are handled by MRHalfKit.
	 */
	public static void main(String argv[])
	{
		new MRHalfKit().main(argv);
	}
}
