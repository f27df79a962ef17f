/*
 * Command-line entry point that passes its arguments to a new T2LinComKit's main.
 */
package apps.t2lincom;

public final class T2LinComApp {
	public static void main(String argv[]) {
		new T2LinComKit().main(argv);
	}
}
