package apps.t2lincom;

import cj.appkit.FilterAppKit;
import cj.fileformats.MRIFile;
import cj.mri.relax.lincom.ShortFracLincom;
import cj.volume.MCVolume;
import cj.volume.Slice;
import cj.volume.Volume;

import gnu.getopt.Getopt;

/**
 * Replaces each multi-echo volume with a single-channel volume. That volume is the short-fraction
 * linear combination of the echoes.
 */
final class T2LinComKit extends FilterAppKit {
	// Coefficient set
	private int coef_set;
	
	// Linear combination technique
	private ShortFracLincom sfl;
	
	// Comment to add to new file
	private String comment;

	// CONSTRUCTOR
	public T2LinComKit() {
		coef_set = 3;
		sfl = null;
		comment = "t2linear combination";
	}

	// APPLICATION NAME & TYPE
	@Override
	public String getAppName() {
		return "t2lincom";
	}
	
	@Override
	public String getDialogName() {
		return "Process image";
	}

	// OUTPUT FILE NAME/COMMENT
	@Override
	public String getOutputSuffix() {
		return "_t2lincom";
	}
	
	@Override
	public String getComment() {
		return comment;
	}
	
	// NEW HELP AND OPTION PARSING METHODS
	@Override
	public void help() {
		System.out.println("t2lincom [options] <filename> [<filename> ...]");		
		printOptions();
	}
	
	@Override
	protected void moreOpts() {
		addOpt_reqArg("set", 's', "Coefficient set (def: 3).");
	}
	
	/**
	 * Any option other than -s prints help and ends the program with status -1.
	 */
	@Override
	protected void parseArg(int c, Getopt getopt) {
		switch(c) {
		case 's':
			coef_set = getIntArg("set");
			break;
		default:
			help();
			System.exit(-1);
			break;
		}
	}
	
	// APPLY CALLBACKS
	@Override
	public final void initParams(MRIFile mri) {
		// Base initialisation runs first. The combination is then built from this file's echo
		// times, so filter depends on it.
		super.initParams(mri);
		
		// Set up the linear combination from the TE's
		sfl = new ShortFracLincom(mri.getTE());
		sfl.setVerbose(verbose);
	}
	
	@Override
	public final void preSave(MRIFile mri) {
		// Runs after the base preSave, so the data type set below is the one left on the file.
		super.preSave(mri);
		// Force the output data type
		mri.setDataType(Slice.FLOAT);
	}

	@Override
	public final void printArgs() {
		System.out.println("Coefficient set is " + coef_set);	
	}

	@Override
	public final MCVolume filter(MCVolume v) {
		// Apply the short fraction linear combination on the data
		Volume vout = sfl.calculateShortFrac(v);
		
		// Create a new MCVolume from this data
		MCVolume newmcvol = new MCVolume(v.getNRows(), v.getNCols(), v.getNSlices(), 1);
		newmcvol.setVolume(vout, 0);
		
		return newmcvol;
	}
}
