package apps.displaysl;

/**
 * DisplaySLApp is used to drive DisplaySLKit
 */

public final class DisplaySLApp {

    // ----------------------------------
    // -------------- Main --------------
    // ----------------------------------

    /** Main application */
    public static void main (String argv[]) {

	// Option parsing and processing are left to the kit's inherited main.
	new DisplaySLKit().main(argv);

    }


}
