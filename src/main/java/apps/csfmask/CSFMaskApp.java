package apps.csfmask;

/**
 * CSFMaskApp.java implements the command line application for calculating a csf mask
 */

public final class CSFMaskApp {

    // ----------------------------------
    // -------------- Main --------------
    // ----------------------------------

    /** Main application */
    public static void main (String argv[]) {

	// Option parsing and processing are left to the kit's inherited main.
	new CSFMaskKit().main(argv);

    }

}
