/*
 * Filter that normalises image intensities channel by channel, using one SINormalise per channel,
 * in train, correct, or train-then-correct mode. initParams checks the option combination and
 * builds the normalisers once, giving each the method, standardized mean, upper percentile and
 * maximum. pre makes a training pass read-only, and filter trains each channel on that first pass.
 * When correction is requested, post sets fromPost and calls run again in read-write mode, so
 * filter corrects each channel on the second pass.
 */
package apps.sinormalise;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.process.SINormalise;

final class SINormaliseAppKit extends FilterAppKit
{
    boolean train_f = false;
    boolean correct_f = false;
    /**
     * A negative value means no mean was given; initParams passes only positive values on to the
     * normalisers.
     */
    double standardized_mean = -1.;
    /**
     * Non-positive percentile or maximum values are never passed on, because initParams sets them
     * only when they are above zero.
     */
    double percent = 99.8;
    double max = 4095.;
    String correction_method = "gamma";
    private String comment = "";
    
    public String getAppName() { return "mrsinorm"; }
    public String getDialogName() { return "Process image"; }
    public String getOutputSuffix() { return "U"; }
    public String getComment() { return comment; }

    public void help() { 
	super.help(); 
	System.out.println("Valid option combinations are:");
	System.out.println("    -t -c -> Train then correct.");
	System.out.println("    -s <num> -c -> Correct based on standardized "
			   + "mean passed in.");
	System.out.println("    -t -> Train and write out the "
			   + "standardized mean.");
    }
    
    protected void moreOpts() {
	addOpt_noArg("train", 't', "Train (def: no)." );
	addOpt_noArg("correct", 'c', "Correct (def: no)." );
	addOpt_reqArg("percentile", 'p', "Set upper percentile "
		      + "(def. 99.8)");
	addOpt_reqArg("maximum", 'M', "Set maximum intensity (def. 4095)");
	addOpt_reqArg("standardized-mean", 's', 
		      "Set the standardized mean (def: calculated in "
		      + "training step).");
	addOpt_reqArg("correct-method", 'm', 
		      "Set the correction method (def: gamma).");
    }
    
    protected boolean parseArg(int opt) {
	switch(opt) {
	case 't': train_f = true; break;
	case 'c': correct_f = true; break;
	case 's': standardized_mean = getDoubleArg("standardized mean"); break;
	case 'p': percent = getDoubleArg("percentile"); break;
	case 'm': correction_method = getStringArg("correct method"); break;
	case 'M': max = getDoubleArg("maximum"); break;
	default: return false;
	}
	return true;
    }

    /**
     * Built once by initParams, one per channel, and reused on the pass started by post, so
     * trained state carries over into correction.
     */
    SINormalise[] normalisers = null;
    /**
     * Set by post before it calls run again; it marks the correction pass for pre and filter and
     * stops post from starting a third pass.
     */
    boolean fromPost = false;
    
    public final void initParams(MCVolume vol) {
	// This is only a warning, and execution continues.
	if(train_f && standardized_mean > 0.) {
	    System.out.print("mrsinorm: You specified training and a standardized ");
	    System.out.println("mean, the standardized mean is going to be ignored.");
	}
	// Correction needs a mean from somewhere: with no -t and no non-negative -s, the program
	// prints help and exits with status -1.
	if(correct_f && !train_f && standardized_mean < 0.) {
	    System.out.println("sirnom: You must either train or pass in a "
			       + "standardized mean.");
	    help();
	    System.exit(-1);
	}
	if(normalisers == null) {
	    if(verbose > 0) {
		System.out.println("sinorm: Initializing parameters.");
		System.out.println("Upper limit at " + percent + "th percentile.");
	    }
	    normalisers = new SINormalise[vol.getNChannels()];
	    for(int ii = 0; ii < vol.getNChannels(); ii++) {
		normalisers[ii] = new SINormalise();
		// The method name maps to the numeric code that setMethod takes; an unknown name exits
		// with status -1 before the remaining channels are built.
		if(correction_method.equals("gamma")) {
		    normalisers[ii].setMethod(2);
		} else if(correction_method.equals("udupa")) {
		    normalisers[ii].setMethod(1);
		} else if(correction_method.equals("simple")) {
		    normalisers[ii].setMethod(3);
		} else {
		    System.out.println("IntensityCorrect: Unknown correction method " + 
				       correction_method);
		    System.exit(-1);
		}
		if(standardized_mean > 0.) 
		    normalisers[ii].setStandardizedMean(standardized_mean);
		if(percent > 0.) normalisers[ii].setPC2(percent);
		if(max > 0.) normalisers[ii].setS2(max);
	    }
	}
    }
    
    public final void printArgs() {
	
    }

    public void pre() {
	// Training only reads the volume; on the second pass filterMode is left as post set it.
	if(train_f && !fromPost) {
	    filterMode = READ_ONLY;
	}
    }
    
    public void post() {
	if(correct_f && !fromPost) {
	    // We've already trained the data.
	    fromPost = true;
	    // READ_WRITE is set before run so that the second pass writes the corrected volume.
	    filterMode = READ_WRITE;
	    // Manually make calls to read and write data.
	    run();
	}
    }
    
    public final MCVolume filter(MCVolume vol) {
	// Verbosity is applied on every call, so both passes log at the current level.
	for(int channel = 0; channel < vol.getNChannels(); channel++)
	    normalisers[channel].setVerbose(verbose);
	if(train_f && !fromPost) {
	    if(verbose > 1) System.out.println("sinorm: Training on " + filename + "...");
	    for(int channel = 0; channel < vol.getNChannels(); channel++) {
		normalisers[channel].train(vol.getVolume(channel));
	    }
	    // Without -c, the trained means are the output, printed per channel and numbered from 1.
	    if(!correct_f) {
		for(int channel = 0; channel < vol.getNChannels(); channel++)
		    System.out.println("\tChannel " + (channel+1)
				       + ": " + normalisers[channel].getStandardizedMean());
	    }
	}
	// Correction happens only on the pass started by post; each channel is replaced in place with
	// the normaliser's corrected volume.
	if(fromPost && correct_f) {
	    if(verbose > 1) System.out.println("sinorm: Correcting " + filename + "...");
	    for(int channel = 0; channel < vol.getNChannels(); channel++) {
		vol.setVolume(normalisers[channel].correct(vol.getVolume(channel)),
			      channel);
	    }
	}
	return vol;
    }
}
