/*
 * Runs IDMask over each input volume through the FilterAppKit framework. parseArg reads the
 * gaussian factor and output suffix, initParams builds the IDMask from them and must run before
 * filter, and filter returns whatever idmask produces.
 */
package apps.idmask;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.process.IDMask;

import java.io.File;

/**
 * Calls: cj.volume.process.IDMask
 */
final class IDMaskKit extends FilterAppKit {
    private IDMask id=null;
    private String comment = "";
    private String output_suffix="_id";

    public String getAppName() { return "idmask"; }

    public String getDialogName() { return "Process image"; }

    public String getOutputSuffix() { return output_suffix; }

    public String getComment() { return comment; }

    /**
     * Inserts the suffix before the extension of the bare file name, counting '.gz' with the
     * extension before it: 'brain.mif.gz' gives 'brain_id.mif.gz', 'scan' gives 'scan_id', and
     * 'data.gz', having no earlier dot, gives 'data.gz_id'.
     */
    public String getOutputFilename(String filename) {
	String in=new File(filename).getName();

	int ext_index=in.lastIndexOf(".");
	if (ext_index > 0 && in.endsWith(".gz")) ext_index=in.lastIndexOf(".", ext_index-1);
	if (ext_index < 0) return in+getOutputSuffix();

	return (in.substring(0,ext_index) + getOutputSuffix() + in.substring(ext_index));
    }

    private double gaussian_factor=0.4;

    public void help() {
	System.out.println(getAppName() + " [options] <filename> [<filename> ...]");
	printOptions();
    }

    protected void moreOpts() {
       addOpt_reqArg("output-suffix", 's', "Output suffix (def: '_id')." );
       addOpt_reqArg("gaussian-factor", 'g', "Gaussian factor (def: 0.4)." );
    }
    /**
     * Returns false for any option code it does not handle.
     */
    protected boolean parseArg(int c) {
	switch (c ) {
	case 'g':
	    gaussian_factor =getDoubleArg("Gaussian factor");
	    break;
	case 's':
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
	// A new IDMask per initParams call picks up the current verbose flag and gaussian factor.
	id = new IDMask();
	id.setVerbose(verbose);
	id.setGaussianFactor(gaussian_factor);
    }

    /** Print arguments and parameters.
     */
    public final void printArgs() {
    }

    /** Filter an MRIFile: run IDMask.
     * @param v is the input volume.
     * @return the filtered volume.
     */
    public final MCVolume filter(MCVolume v) {
	return id.idmask(v);
    }
}
