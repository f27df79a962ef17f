/*
 * Applies MedianFilter through the FilterAppKit framework. The options choose 2D or 3D mode, the
 * iteration count and the output suffix, and initParams creates the filter that filter then runs
 * slice by slice. Only 2D mode yields a result; in 3D mode filter throws for every volume.
 */
package apps.median;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.process.MedianFilter;

/**
 * Calls: cj.volume.process.MedianFilter
 *
 * Currently only process2D is supported.
 */
final class MedianKit extends FilterAppKit {
    private int niters=1;
    private boolean process2D=true;
    private String output_suffix="M";
    private MedianFilter mf=null;
    private String comment = "";

    public String getAppName() { return "median"; }

    public String getDialogName() { return "Process image"; }

    public String getOutputSuffix() { return output_suffix; }

    public String getComment() { return comment; }


    protected void moreOpts() {
       addOpt_noArg("2d", '2', "Process slice by slice (def: true)." );
       addOpt_noArg("3d", '3', "Process cubes (def: false)." );
       addOpt_reqArg("niters", 'i', "Number of iterations (def: 1)." );
       // The suffix option has no letter, so it uses the numeric code 800, which parseArg matches
       // again.
       addOpt_reqArg("output-suffix", 800, "Output suffix (def: 'M')." );
    }

    protected boolean parseArg(int c) {
	switch (c) {
	case '2':
	    process2D=true;
	    break;
	case '3':
	    process2D=false;
	    break;
	case 'i':
	    niters = getIntArg("number of iterations");
	    break;
	case 800:
	    output_suffix = getStringArg("suffix");
	    break;
	default:
	    return false;
	}
	return true;
    }

    /** Init internal parameters.
     * @param v is the input volume.
     */
    public final void initParams(MCVolume v) {
	mf = new MedianFilter();
    }

    /** Print arguments and parameters.
     */
    public final void printArgs() {
	System.out.println("Number of iterations: "+niters);
    }

    /** Filter an MRIFile: run medianfilter.
     * @param v is the input volume.
     * @return the filtered volume.
     */
    public final MCVolume filter(MCVolume v) {
	// Returns the same volume object it was given after process2D, and sets the comment to e.g.
	// 'median iters=3' for three iterations.
	if (process2D) {
	    mf.process2D(v, niters);
	    comment="median";

	    comment+=" iters="+niters;
	    return v;
	}
        throw new RuntimeException("3rd not supported.");
    }
}
