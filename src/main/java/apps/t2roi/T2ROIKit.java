/*
 * Measures T2 histograms inside an ROI as a FilterAppKit plug-in. parseArg stores each option in a
 * field: measure routines go into roifitters and bins go into t2bins. pre() takes the first
 * leftover argument as the pixel (ROI) file and hands every bin to every routine. For each file,
 * initParams reads the pixel mask at that file's row and column size and its echo times. filter()
 * needs pix and te from initParams; it configures each routine and solves, leaving the volume
 * unchanged.
 */
package apps.t2roi;

import cj.appkit.FilterAppKit;
import cj.fileformats.MRIFile;
import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2roi.T2ROI;
import cj.mri.relax.t2roi.T2ROIAnimal;
import cj.mri.relax.t2roi.T2ROIBootstrap;
import cj.mri.relax.t2roi.T2ROIMean;
import cj.roi.PixFile;
import cj.volume.MCVolume;

import java.util.Vector;

/**
   t2roi is a application that measures a T2 histograms within a ROI
   and scanner slice.
*/
final class T2ROIKit extends FilterAppKit {

    /**
     * Routine objects in the order the -m options were given; roifitter_names holds a display name
     * at the same index.
     */
    private Vector  roifitters  = new Vector();
    private Vector  roifitter_names = new Vector();
    private String  fit = "nnls";
    private PixFile pix = null;
    private String  pix_filename = null;
    private double[] te = null;
    private int     iterations = 1000;
    /**
     * This stays null unless the fitter is nnls_small, l1_small or biexp_fixed, which take two
     * extra numbers.
     */
    private double[] parameters = null;
    private Vector t2bins = new Vector();
    private boolean estimateFlip = false;
    private String  estimationMethod = "golden";
    private double  t1 = 1000;
    /**
     * Slice passed to slice-wise solves; filter uses whole-volume solves when this is -1 or the
     * volume has one slice.
     */
    private int slice = 1;
    private String  comment;
    private String output_suffix = "A";

    /**
       Get the application name.
    */
    @Override
    public String getAppName() {
	return "t2roi";
    }

    /**
       Get the information name.
    */
    @Override
    public String getDialogName() {
	return "Process image";
    }

    /**
       Get the string to append to the filename for the outputfile.
    */
    @Override
    public String getOutputSuffix() {
	return(output_suffix);
    }

 /**
       Get any comments about the application.
    */
    @Override
    public String getComment() {
	return(comment);
    }

    @Override
    protected void moreOpts() {
	addOpt_reqArg("fitter",'f',"T2 fitting method (def: nnls).");
	addOpt_reqArg("iterations",'i',
		      "Set number of iterations for the routines (def: 1000).");
	addOpt_reqArg("measure",'m',"Routine, one of: bootstrap, mean, animal.");
	// The 3 means the option takes three values: the name, then start and stop read by
	// getDoubleArg.
	addOpt_reqArg("bin",'b',
		      3,"Bin name, bin start (ms) and bin stop (ms).");
	// The ids 800 and 801 stand in for short letters, so these options exist only in long form and
	// reach parseArg by those numbers.
	addOpt_reqArg("estimate-flip-method",
		      800,"Flip estimation method (def: minimize, must be one of 'minimize', 'spline', 'quadratic', 'golden').");
	addOpt_reqArg("t1",801,"T1 time (def: 1000 ms).");
	addOpt_noArg("estimate-flip",'e',"Estimate flip angle (def: false)");
    }

    
    @Override
    protected boolean parseArg(int c) {
	String measure;
	// This restores an empty bin list if the field was cleared, so the 'b' case can always add to
	// it.
	if(t2bins == null)
	    t2bins = new Vector();

	switch(c) {
	case 'e':
	    estimateFlip = true;
	    break;
	case 'f':
	    fit = getStringArg("t2 fit routine").toLowerCase();
	    // nnls_small, l1_small and biexp_fixed read two more numbers right after the fitter name.
	    // Other fitters leave parameters null, so setParameters is skipped in filter.
	    if(fit.compareTo("nnls_small") == 0 || fit.compareTo("l1_small") == 0 ||
	       fit.compareTo("biexp_fixed") == 0) {
		parameters = new double[2];
		parameters[0] = getDoubleArg("nnls small parameter 1");
		parameters[1] = getDoubleArg("nnls small parameter 2");
	    }
	    break;
	case 'b': {
	    String name = getStringArg("bin name");
	    // The name is read first, so arguments go name, start, stop even though the constructor
	    // takes them as start, stop, name.
	    t2bins.add(new T2Bin(getDoubleArg("bin start"),
				 getDoubleArg("bin stop"),
				 name));
	} break;
	case 'i':
	    iterations = getIntArg("number of iterations");
	    break;
	case 'm':
	    measure = getStringArg("Routine").toLowerCase();
	    if(measure.compareTo("bootstrap") == 0) {
		roifitters.add(new T2ROIBootstrap());
		roifitter_names.add("Bootstrap");
	    } else if(measure.compareTo("mean") == 0) {
		roifitters.add(new T2ROIMean());
		roifitter_names.add("Mean");
	    } else if(measure.compareTo("animal") == 0) {
		roifitters.add(new T2ROIAnimal());
		roifitter_names.add("Animal");
	    } else {
		// Returning false reports the argument as not accepted, so an unknown routine name adds
		// nothing.
		return(false);
	    }
	    break;
	case 800:
	    estimationMethod = getStringArg("flip angle estimation method").toLowerCase();
	    break;
	case 801:
	    t1 = getDoubleArg("t1");
	    break;
	default:
	    return(false);
	}

	return(true);
    }

    /**
       Take the pixel filename from the arguments and set up the
       relaxometers.
    */
    @Override
    public final void pre() {
	pix_filename = otherArgs[0];

	if(verbose > 1)
	    System.out.println("Pixel filename is "+pix_filename);

	// This drops the first leftover argument; for example, {"roi.pix","a.bff","b.bff"} gives
	// pix_filename "roi.pix" and otherArgs {"a.bff","b.bff"}.
	String[] tempArgs = otherArgs.clone();
	otherArgs = new String[tempArgs.length-1];
	for(int ii=1; ii<tempArgs.length; ii++)
	    otherArgs[ii-1] = tempArgs[ii];

	if(verbose > 1)
	    System.out.println("First bff file is "+otherArgs[0]);

	if(roifitters.size() == 0) {
	    System.out.print("t2roi: You may want to specifiy at ");
	    System.out.println("least one routine.");
	    System.exit(0);
	}

	// Each routine gets its own copy of each bin, so 2 routines and 3 bins make 6 addBin calls.
	for(int ii=0; ii<roifitters.size(); ii++) {
	    for(int bin=0; bin<t2bins.size(); bin++) {
		((T2ROI)roifitters.get(ii)).addBin(((T2Bin)t2bins.get(bin)).getStart(),
						   ((T2Bin)t2bins.get(bin)).getStop(),
						   ((T2Bin)t2bins.get(bin)).getName());
	    }
	}
	// READ_ONLY matches filter, which measures and returns the input volume without changing it.
	filterMode = READ_ONLY;
    }

    /**
       Initialize parameters from this file.
    */
    @Override
    public final void initParams(MRIFile file) {
	// The mask is rebuilt for each file so that its size follows that file's volume.
	pix = new PixFile(file.getMCVolume().getNRows(),
			  file.getMCVolume().getNCols());

	pix.read(pix_filename);
	
	te = file.getTE();
    }

    @Override
    public final void printArgs() {}

    /**
       Process the input file.
    */
    @Override
    public final MCVolume filter(MCVolume volume) {

	System.out.println("Filename: "+ filename +
			   " PixFile: "+pix_filename);

	// Every setting is applied again on each call before solve, so each file uses the current
	// options and echo times.
	for(int ii=0; ii<roifitters.size(); ii++) {
	    ((T2ROI)roifitters.get(ii)).setIterations(iterations);
	    if(parameters != null)
		((T2ROI)roifitters.get(ii)).setParameters(parameters);
	    ((T2ROI)roifitters.get(ii)).setVerbose(verbose);
	    ((T2ROI)roifitters.get(ii)).setT2FitMethod(fit);
	    ((T2ROI)roifitters.get(ii)).setTE(te);
	    ((T2ROI)roifitters.get(ii)).setT1(t1);
	    ((T2ROI)roifitters.get(ii)).setEstimateFlip(estimateFlip);
	    ((T2ROI)roifitters.get(ii)).setEstimateFlipMethod(estimationMethod);

	    // For example, slice 1 on a 20-slice volume measures only that slice, while a single-slice
	    // volume is always solved whole.
	    if(slice != -1 && volume.getNSlices() != 1) {
		((T2ROI)roifitters.get(ii)).solve(volume, slice, pix);
	    } else {
		((T2ROI)roifitters.get(ii)).solve(volume, pix);
	    }
	}
	System.out.println("");
	return(volume);
    }
}
