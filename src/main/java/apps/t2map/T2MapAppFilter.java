package apps.t2map;

import cj.appkit.FilterAppKit;
import cj.fileformats.BFF;
import cj.fileformats.MRIFile;
import cj.mri.relax.t2map.T2Map;
import cj.mri.relax.t2map.T2MapBiExp;
import cj.mri.relax.t2map.T2MapBiExpFixedT2;
import cj.mri.relax.t2map.T2MapBiExpSweep;
import cj.mri.relax.t2map.T2MapL1;
import cj.mri.relax.t2map.T2MapMonoExp;
import cj.mri.relax.t2map.T2MapNNLS;
import cj.volume.MCVolume;

import java.io.File;
import java.util.Vector;

/**
 * Fits T2 decay curves per pixel with a selectable fit routine. The input volume is not written;
 * results are saved by the mapper after each file's fit.
 */
class T2MapAppFilter extends FilterAppKit {
	private String output_directory;
	private Vector bff_header;
	private String fit_type;
	private double[] fit_params;
	private double threshold;
	private boolean normalizeFlag;
	private int rowStart, rowEnd;
	private int colStart, colEnd;
	private int sliceStart, sliceEnd;
	private String ne_method;
	private T2Map mapper;
	private String comment;
	private boolean estimateFlip;
	private boolean useFlip;
	private String filename_flipangles;
	private MCVolume alphas;
	private boolean interactive_myelin;

	// CONSTRUCTOR
	public T2MapAppFilter() {
		output_directory = "./";
		bff_header = null;
		fit_type = "nnls";
		fit_params = null;
		threshold = 3.0;
		normalizeFlag = true;
		// A value of -1 means "not given". filter replaces it with 0 for starts and with each
		// volume's size for ends.
		rowStart = rowEnd = -1;
		colStart = colEnd = -1;
		sliceStart = sliceEnd = -1;
		ne_method = "row";
		mapper = null;
		comment = "T2Map ";
		estimateFlip = false;
		useFlip = false;
		// Read only when useFlip is set by --flip-angle-map.
		filename_flipangles = " ";
		alphas = null;
		interactive_myelin = false;
	}

	// HELP PRINTING
	@Override
	public void help() {
		super.help();
		System.out.println("\t[-f|--fit_type] <fit routine> - Parameter must be one of:");
		System.out.println("\t\tnnls");
		System.out.println("\t\tnnls_small <lower> <upper>");
		System.out.println("\t\tmonoexp");
		System.out.println("\t\tbiexp");
		System.out.println("\t\tbiexp_fixed <T2 time> <T2 time>");
		System.out.println("\t\tbiexp_sweep");
		System.out.println("\t\tl1");
		System.out.println("\t\tl1_small <lower> <upper>");
		System.out.println("");
		System.out.println("Notes:");
		System.out.println("  - Threshold specified is multiplied by standard deviation and used to");
		System.out.println("    threshold which pixels to map.");
		System.out.println("  - Noise estimate method can be one of:");
		System.out.println("        - 'none' - Standard deviations set to 1.0");
		System.out.println("        - 'row' - Estimate across each row");
		System.out.println("        - 'column' - Estimate across each column");
		System.out.println("        - 'image' - Estimate over each image");
		System.out.println("");
		System.out.println("Fitting Routine Notes:");
		System.out.println("  nnls - Standard minimum chi2 solution.");
		System.out.println("  nnls_small - Regularized minimum energy solution.");
		System.out.println("  monoexp - Non-linear curve fitting to find mono-exponential time and amplitude.");
		System.out.println("  biexp - Non-linear curve fitting to find bi-exponential times and amplitudes.");
		System.out.println("  biexp_fixed - Analytical solution based on notes in T2Book (Jane Doe)");
		System.out.println("  biexp_sweep - Sweeps through a set of T2 times and finds minimum chi2 based on biexp_fixed.");
		System.out.println("  l1 - Solution from the Fortran dcl1 code.");
		System.out.println("  l1_small - Regularized minimum energy solution form Fortran dcl1 code analogous to nnls_small.");
	}

	// INITIALISATION METHODS
	@Override
	public void initParams(MRIFile mri) {
		// Keep the BFF header for saving
		if (mri.getFileType() == 1){
			bff_header = ((BFF) mri).getHeader();
		}

		// Set the mapper, and its comment afresh for each file
		comment = "T2Map ";
		if (fit_type.compareTo("nnls") == 0) {
			mapper = new T2MapNNLS();
			((T2MapNNLS) mapper).setEstimateFlip(estimateFlip);
			comment = comment + "NNLS ";
		}
		else if (fit_type.compareTo("nnls_small") == 0) {
			// The *_small and biexp_fixed branches read fit_params[0] and [1]. parseArg fills
			// these only when -f names one of those three types.
			mapper = new T2MapNNLS();
			((T2MapNNLS) mapper).setEstimateFlip(estimateFlip);
			((T2MapNNLS) mapper).setParameters(fit_params);
			comment = comment + "NNLS (small norm " + fit_params[0] +
					" " + fit_params[1] +") ";
		}
		else if (fit_type.compareTo("l1_small") == 0) {
			System.out.println("t2map: l1_small not implemented.");
			mapper = new T2MapL1();
			((T2MapL1) mapper).setEstimateFlip(estimateFlip);
			((T2MapL1) mapper).setParameters(fit_params);
			comment = comment + "L1 (small norm " + fit_params[0] +
					" " + fit_params[1] +") ";
		}
		else if (fit_type.compareTo("monoexp") == 0) {
			mapper = new T2MapMonoExp();
			comment = comment + "mono-exponential ";
		}
		else if (fit_type.compareTo("biexp") == 0) {
			mapper = new T2MapBiExp();
			comment = comment + "bi-exponential ";
		}
		else if (fit_type.compareTo("biexp_fixed") == 0) {
			mapper = new T2MapBiExpFixedT2();
			mapper.setParameters(fit_params);
			comment = comment + "bi-exponential (fixed t2) " + fit_params[0] + " " + fit_params[1] + " ";
		}
		else if (fit_type.compareTo("biexp_sweep") == 0) {
			mapper = new T2MapBiExpSweep();
			comment = comment + "bi-exponential (sweep) ";
		}
		else if (fit_type.compareTo("l1") == 0) {
			mapper = new T2MapL1();
			comment = comment + "L1 ";
		}
		else {
			System.out.println("T2MapApp: Uknown fit type " + fit_type);
			System.exit(-1);
		}

		// Set the fields of the mapper
		mapper.setThreshold(threshold);
		mapper.setVerbose(verbose);
		// Every fit routine needs the echo times, so the program stops without them.
		if(mri.getTE() != null)
			mapper.setTE(mri.getTE());
		else{
			System.out.println("T2MapApp: Could not determine the TE's");
			System.exit(-1);
		}
		// Applied to every mapper, including those whose branch did not set it.
		mapper.setEstimateFlip(estimateFlip);
	}

	// APPLICATION NAME TYPE PRINTING
	@Override
	public String getAppName() {
		return "t2map";
	}

	@Override
	public String getDialogName() {
		return "Process image";
	}

	// OUTPUT FILE NAME
	@Override
	public String getOutputSuffix() {
		// An empty suffix is used because the input is read-only and the output files are written
		// by mapper.saveData after each file's fit.
		return "";
	}

	@Override
	public String getComment() {
		System.out.println("Comment is " + comment);
		return comment;
	}

	// PROCESSING
	@Override
	public void pre() {
		filterMode = READ_ONLY;
	}

	@Override
	protected void moreOpts() {
		addOpt_noArg("normalize", 'n', "Divide by standard deviation (def: true)");
		addOpt_reqArg("output-directory", 'o', "Change output directory (def: .)");
		addOpt_reqArg("fit_type", 'f', "Set the decay curve fit type (def: nnls)");
		// Codes from 800 upward are above every short option letter, so these options have long
		// names only.
		addOpt_reqArg("noise-estimate-method", 800+6, "Set the method for estimating noise (def: 'row')");
		addOpt_reqArg("flip-angle-map", 800+7, "Set the filename of the flip angle map (def: none)");
		addOpt_reqArg("threshold", 't', "Set the multiplier on the standard deviation (def: 3)");
		addOpt_reqArg("row-start", 800, "Starting row, 0 based (def: 0)");
		addOpt_reqArg("row-end", 800+1, "Ending row, 0 based (def: number rows in volume)");
		addOpt_reqArg("col-start", 800+2, "Starting column, 0 based (def: 0)");
		addOpt_reqArg("col-end", 800+3, "Ending column, 0 based (def: number column in volume)");
		addOpt_reqArg("slice-start", 800+4, "Starting slice, 0 based (def: 0)");
		addOpt_reqArg("slice-end", 800+5, "Ending slice, 0 based (def: number slices in volume)");
		addOpt_noArg("estimate-flip", 'r', "Estimate the flip angle per pixel (def: false)");
		addOpt_noArg("interactive-myelin", 'm', "Show the myelin map as we calculate it (def: false)");
	}

	@Override
	protected boolean parseArg(int c) {
		switch(c)  {
		case 'f':
			// For three fit types the next two arguments are read as numeric fit parameters. For
			// example, "-f biexp_fixed 20 80" gives fit_params {20, 80}.
			fit_type = getStringArg("fit type");
			if (fit_type.compareTo("nnls_small") == 0) {
				fit_params = new double[2];
				fit_params[0] = getDoubleArg("first fit parameter");
				fit_params[1] = getDoubleArg("second fit parameter");
			}
			else if (fit_type.compareTo("l1_small") == 0) {
				fit_params = new double[2];
				fit_params[0] = getDoubleArg("first fit parameter");
				fit_params[1] = getDoubleArg("second fit parameter");
			}
			else if (fit_type.compareTo("biexp_fixed") == 0) {
				fit_params = new double[2];
				fit_params[0] = getDoubleArg("first fit parameter");
				fit_params[1] = getDoubleArg("second fit parameter");
			}
			break;
		case 'h':
			help();
			System.exit(0);
			break;

		case 'm':
			interactive_myelin = true;
			break;

		// This option turns normalisation off, although the flag starts as true.
		case 'n':
			normalizeFlag = false;
			break;

		case 'o':
			output_directory = getStringArg("output directory");
			break;

		case 't':
			threshold = getDoubleArg("threshold");
			break;

		case 'v':
			verbose++;
			break;

		case 800:
			rowStart = getIntArg("row start");
			break;

		case 800+1:
			rowEnd = getIntArg("row end");
			break;

		case 800+2:
			colStart = getIntArg("column start");
			break;

		case 800+3:
			colEnd = getIntArg("column end");
			break;

		case 800+4:
			sliceStart = getIntArg("slice start");
			break;

		case 800+5:
			sliceEnd = getIntArg("slice end");
			break;

		case 800+6:
			ne_method = getStringArg("noise estimation method");
			break;

		case 800+7:
			useFlip = true;
			filename_flipangles = getStringArg("flip angle map filename");
			break;

		case 'r':
			estimateFlip = true;
			break;

		// Unknown options print help and end the program with status -1, so this method only ever
		// returns true.
		default:
			help();
			System.exit(-1);
			break;
		}
		return true;
	}

	@Override
	public final MCVolume filter(MCVolume v) {
		// Set the noise estimate method
		mapper.setNoiseEstimateMethod(ne_method);

		// Set the row start and row end if not specified (for this volume's size)
		if (rowStart == -1) rowStart = 0;
		int rowEnd = this.rowEnd == -1 ? v.getNRows() : this.rowEnd;

		// Set the column start and column ending
		if (colStart == -1) colStart = 0;
		int colEnd = this.colEnd == -1 ? v.getNCols() : this.colEnd;

		// Set the slice start and slice ending
		if (sliceStart == -1) sliceStart = 0;
		int sliceEnd = this.sliceEnd == -1 ? v.getNSlices() : this.sliceEnd;

		// Set up the flip angles if we're using them
		if (useFlip){
			BFF flips = new BFF(filename_flipangles);
			alphas = flips.getMCVolume();
			mapper.setUseFlip(alphas);
		}

		// Set whether or not we're showing the myelin map as we process
		mapper.setInteractiveMyelin(interactive_myelin);

		// Apply the T2 map for the given data
		mapper.map(v, rowStart, rowEnd, colStart, colEnd, sliceStart, sliceEnd);
		save();

		return v;
	}

	/**
	 * Writes the mapper's results next to the chosen output directory. filter calls this for each
	 * file once mapper holds its fitted data.
	 */
	private void save() {	
		// Expect a .bff extension in the filename; a name without one is kept whole
		int index = filename.lastIndexOf(".bff");
		
		// Split the path from the filename
		int lastslash = filename.lastIndexOf("/") + 1;
		String basename = filename.substring(lastslash, index >= lastslash ? index : filename.length());

		// Switch to a different output directory if needed
		if (output_directory.length() > 0)
			basename = output_directory + File.separator + basename;

		// Save the data
		mapper.saveData(basename, bff_header, comment);
	}

}
