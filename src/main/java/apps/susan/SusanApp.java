/*
 * Command-line entry point that passes its arguments to a new SusanKit's main.
 */
package apps.susan;

public final class SusanApp {

	public static void main(String argv[]) {
		new SusanKit().main(argv);
	}
}
