/*
 * Entry point that hands the arguments to a new MRDiffKit.
 */
package apps.mrdiff;

public final class MRDiffApp {
    public static void main(String[] argv) {
	new MRDiffKit().main(argv);
    }
}
