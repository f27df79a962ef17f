package apps.autoseg;

/** Main class for autoseg, which auto-segments using the
  * Classify class.
  */
public final class AutoSegApp
	{
	/**
	 * Entry point for autoseg; option parsing and processing are left to AutoSegKit.
	 */
	public static void main(String[] argv)
		{
		new AutoSegKit().main(argv);
		}
	}
