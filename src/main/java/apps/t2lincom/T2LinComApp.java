package apps.t2lincom;

/**
 * Entry point that hands the command-line arguments straight to T2LinComKit.
 */
public final class T2LinComApp {
	public static void main(String argv[]) {
		T2LinComKit myApp = new T2LinComKit();
		myApp.main(argv);
	}
}
