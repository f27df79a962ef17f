package apps.autogrow;

/** Main class for autogrow.
  */
public final class AutoGrowApp
	{
	/**
	 * Entry point for autogrow; option parsing and processing are left to AutoGrowKit.
	 */
	public static void main(String[] argv)
		{
		new AutoGrowKit().main(argv);
		}
	}
