package apps.csfmask;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.process.CSFMask;

import java.io.File;

/**
 * CSFMaskKit.java contains the general program to calculate csf mask
 */
final class CSFMaskKit extends FilterAppKit {

    public String getAppName() { return "csfmask"; }
    public String getDialogName() { return "Process image"; }
    public String getOutputSuffix() { return output_suffix; }
    public String getComment() { return comment; }
    /**
     * Inserts the suffix before the extension and drops any directory part, so "dir/scan.nii.gz"
     * becomes "scan_csf.nii.gz".
     */
    public String getOutputFilename(String filename) {
	String in = new File(filename).getName();
        int ext_index = in.lastIndexOf(".");
        // keep a double extension such as ".nii.gz" intact
        if(ext_index > 0 && in.endsWith(".gz"))
            ext_index = in.lastIndexOf(".",ext_index-1);
        // With no usable dot the suffix is appended, so "scan" becomes "scan_csf" and "a.gz"
        // becomes "a.gz_csf".
        if(ext_index < 0)
            return in+getOutputSuffix();
        else
            return in.substring(0,ext_index) + getOutputSuffix() + in.substring(ext_index);

    }

    // private types
    private CSFMask csf = null;

    // general parameters
    private String comment = "";

    // named options
    private String output_suffix = "_csf";

    // ---------------------------------------------------------
    // ------------------ Argument parsing ---------------------
    // ---------------------------------------------------------

    /** get other program specific options */
    protected void moreOpts() {
	addOpt_reqArg("output-suffix",'s',"Output suffix (def: '_csf').");
    }

    /** parse other program specific options
     * @return true if argument was valid, false otherwise */
    protected boolean parseArg(int c) {

	switch(c) {
	case 's' :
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

	// filter uses csf, which starts null, so initParams must run before filter.
	csf = new CSFMask();

    }

    /** print selected options ready for processing */
    public final void printArgs() { }

    /** Filter data with preselected options */
    public final MCVolume filter(MCVolume v) {

	// verbose is inherited from FilterAppKit and is passed on at each filter call.
	csf.setVerbose(verbose);
	return csf.csfmask(v);

    }

}
