package apps.mrhead;

/**
 * A very simple kit that shows the header of an MRI file.
 */
public final class MRHeadApp
{
	/**
	 * MRIHeadKit prints the header of the file given.
	 */
	public static void main(String argv[])
	{
		new MRIHeadKit().main(argv);
	}
}
