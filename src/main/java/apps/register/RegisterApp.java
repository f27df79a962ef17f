/*
 * Starts the register tool by passing the command-line arguments to RegisterKit.
 */
package apps.register;

public final class RegisterApp {
    public static void main(String[] argv) {
        new RegisterKit().main(argv);
    }
};
