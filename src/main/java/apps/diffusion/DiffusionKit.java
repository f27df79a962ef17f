package apps.diffusion;

import cj.appkit.FilterAppKit;
import cj.mri.diffusion.Diffusion;
import cj.mri.diffusion.DiffusionStatistics;
import cj.volume.MCVolume;

/**
 * Diffusionkit.java implements the command line application for processing
 * diffusion-weighted images.
 */
final class DiffusionKit extends FilterAppKit {

    public String getAppName() { return "diffusion"; }
    public String getDialogName() { return "Process image"; }
    public String getOutputSuffix() { return output_suffix; }
    public String getComment() { return comment; }

    // options
    private boolean famap = false;
    private String gradient_file = "grad.txt";

    // general parameters
    private String output_suffix = "S";
    private String comment = "";

    // private types
    private Diffusion diff = new Diffusion();
    private DiffusionStatistics diff_stats;


    // ---------------------------------------------------------
    // ------------------ Argument parsing ---------------------
    // ---------------------------------------------------------

    /** get other program specific options */
    protected void moreOpts() {
	addOpt_noArg("fa",'f',"Calculate FA map");
	addOpt_reqArg("gradient-file",'g',"Gradient file (def: grad.txt).");
	// This option uses code 800 instead of a letter. parseArg must match the same value.
	addOpt_reqArg("output-suffix",800,"Output suffix (def: 'S').");
    }

    /** parse other program specific options
     * @return true if argument was valid, false otherwise */
    protected boolean parseArg(int c) {

	switch(c) {
	case 'f' :
	    famap=true;
	    break;
	case 'g' :
	    gradient_file=getStringArg("gradient file");
	    break;
	case 800 :
	    output_suffix=getStringArg("suffix");
	    break;
	default:
	    return false;
	}

	return true;
    }

    // ---------------------------------------------------------
    // ----------------------- Program ------------------------
    // ---------------------------------------------------------

    /** Initialise specific options */
    public final void initParams(MCVolume v) {

	// The gradient file is read before the statistics are built, because they take diff.getD().
	diff.readGradientFile(gradient_file);
	diff_stats = new DiffusionStatistics(diff.getD());

    }

    /** print selected options ready for processing */
    public final void printArgs() {
	System.out.println("Gradient file: "+gradient_file);
    }

    /** Filter data with preselected options */
    public final MCVolume filter(MCVolume v) {

	// Timing and progress lines print whatever the verbose level is.
	long begin = System.currentTimeMillis();
	System.out.println("Starting...");

	for(int row=0; row < v.getNRows(); row++)
	{
	    for(int col=0; col < v.getNCols(); col++)
	    {
		for(int slice=0; slice < v.getNSlices(); slice++)
		{
		    // only voxels whose first channel exceeds the threshold are processed
		    if(v.getData(row, col, slice,0) > 60.0F) {
			// Each voxel that passes is handed over as its full vector of channel values.
			diff.computeTensor(v.getChannelDouble(row, col, slice));
		    }
	        }
	    }
	}
	System.out.println("Done.");
	long end = System.currentTimeMillis();
	System.out.println("Took " + (end - begin) + " ms");
	// The volume returned is the input object itself.
	return v;
    }
}
