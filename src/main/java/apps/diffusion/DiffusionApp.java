package apps.diffusion;

/**
 * DiffusionApp.java implements the command line application for processing diffusion-weighted
 * images.
 */

public final class DiffusionApp {

    // ----------------------------------
    // -------------- Main --------------
    // ----------------------------------

    /** Main application */
    public static void main (String argv[]) {

	// Option parsing and processing are left to the kit's inherited main.
	new DiffusionKit().main(argv);

    }

}
