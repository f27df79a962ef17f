/*
 * Starts the rephasing tool by passing the arguments to RephaseAppKit.
 */
package apps.rephase;

public final class RephaseApp {
    public static void main(String[] argv) {
        new RephaseAppKit().main(argv);
    }
};
