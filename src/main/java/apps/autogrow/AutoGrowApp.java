package apps.autogrow;

import cj.appkit.AppKit;

/** Main class for autogrow.
  */
public final class AutoGrowApp
	{
	/**
	 * Entry point for autogrow; option parsing and processing are left to AutoGrowKit.
	 */
	public static void main(String[] argv)
		{
		AppKit myApp = new AutoGrowKit();
		myApp.main(argv);
		}
	}
