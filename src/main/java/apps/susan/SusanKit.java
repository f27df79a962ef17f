/*
 * Runs SusanFilter over a volume in place, in 2D or 3D, for a set number of iterations, and
 * returns the same volume. parseArg fills the parameters. initParams then fixes kappa and builds
 * the filter, so it has to run before filter, because sf starts out null. filter also rebuilds the
 * comment that getComment returns.
 */
package apps.susan;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.measure.NoiseEstimate;
import cj.volume.process.SusanFilter;

final class SusanKit extends FilterAppKit {
	// Parameters
	private double kappa;
	private boolean constKappa;
	private int radius;
	private double sigma;
	private boolean dim2;
	private int niters;
	private String output_suffix;

	// Thresholding technique
	private NoiseEstimate ne;

	// Susan filter application
	private SusanFilter sf;

	//Comment string
	private String comment;	

	// CONSTRUCTOR
	public SusanKit() {
		// Zero is only a placeholder: initParams overwrites it unless -k set constKappa.
		kappa = 0;
		constKappa = false;
		radius = 2;
		sigma = 2.80;
		dim2 = true;
		niters = 1;
		output_suffix = "S";
		ne = new NoiseEstimate();
		sf = null;

		comment = "";
	}

	// APPLICATION NAME & TYPE
	@Override
	public String getAppName() {
		return "susan";
	}

	@Override
	public String getDialogName() {
		return "Process image";
	}

	// OUTPUT FILE NAME/COMMENT
	@Override
	public String getOutputSuffix() {
		return output_suffix;
	}

	@Override
	public String getComment() {
		return comment;
	}

	// MORE OPTION HANDLING
	@Override
	protected void moreOpts() {
		addOpt_reqArg("kappa", 'k', "Kappa strength parameter");
		addOpt_reqArg("radius", 'r', "Half-window size in pixels (def: 2)");
		addOpt_reqArg("sigma", 's', "Gaussian kernel size (def: 2.8)");
		addOpt_reqArg("niters", 'i', "Number of iterations (def: 1).");
		addOpt_noArg("2d", '2', "Do 2D filtering.");
		addOpt_noArg("3d", '3', "Do 3D filtering.");
		// Using 800 instead of a letter leaves this option with only its long name.
		addOpt_reqArg("output-suffix", 800, "Output suffix (def: 'S').");
	}

	@Override
	protected boolean parseArg(int c) {
		switch(c) {
		case '2':
			dim2 = true;
			break;
		// -2 and -3 overwrite the same flag, so the last one given wins.
		case '3':
			dim2 = false;
			break;
		case 'i':
			niters = getIntArg("number of iterations");
			break;
		case 'k':
			constKappa = true;
			kappa = getDoubleArg("kappa");
			break;
		case 'r' :
			radius = getIntArg("radius");
			break;
		case 's':
			sigma = getDoubleArg("sigma");
			break;
		case 800:
			output_suffix = getStringArg("suffix");
			break;
		default:
			return false;
		}
		return true;
	}

	// CONTROL METHODS
	@Override
	public final void initParams(MCVolume v) {
		// Without -k, kappa is half the gradient noise estimate and is recomputed on each call; an
		// estimate of 12.0 gives 6.0.
		if (!constKappa)
			kappa = 0.5*ne.gradientMethod(v);

		sf = new SusanFilter(kappa, sigma, radius);
	}

	@Override
	public final void printArgs() {
		System.out.println("Number of iterations: " + niters);
		System.out.println("Kappa: " + kappa);
		System.out.println("Radius: " + radius);
		System.out.println("Sigma: " + sigma);
	}

	@Override
	public final MCVolume filter(MCVolume v) {
		if (dim2) {
			sf.susan2d(v, niters);
			// Assigning the comment, rather than appending to it, resets it on each call before
			// the parameters are added. With the defaults and kappa 6.0 it reads 'susan2d
			// kappa=6.0 radius=2 sigma=2.8 iters=1'.
			comment = "susan2d";
		} else {
			sf.susan3d(v, niters);
			comment = "susan3d";
		}

		// Add kappa, radius and sigma to comment
		comment = comment + " kappa=" + kappa + " radius=" + radius + " sigma=" + sigma +
				" iters=" + niters;

		return v;
	}
}
