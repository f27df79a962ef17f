package apps.resample;

/** Resamples a volume according to the specified transformation.
 */
public final class ResampleApp 
{
	public static void main(String[] argv)
	{
		// All option parsing and the resampling itself happen in ResampleKit.
		new ResampleKit().main(argv);
	}
}
