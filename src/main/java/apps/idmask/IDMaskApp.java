/*
 * Entry point that hands the arguments to a new IDMaskKit.
 */
package apps.idmask;

public final class IDMaskApp {
    public static void main(String[] argv) {
	new IDMaskKit().main(argv);
    }
}
