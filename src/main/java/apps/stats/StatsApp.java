/*
 * Command-line entry point that passes its arguments to a new StatsKit's main.
 */
package apps.stats;

public final class StatsApp {
	public static void main(String argv[]) {
		new StatsKit().main(argv);
	}
}
