/*
 * Entry point that hands the arguments to a new MedianKit.
 */
package apps.median;

public final class MedianApp {
    public static void main(String[] argv) {
	new MedianKit().main(argv);
    }
}
