/*
 * Prints selected summary measures of a volume and returns it unchanged; pre sets READ_ONLY. The
 * constructor starts with every measure off, moreOpts registers the flags, and parseArg turns each
 * parsed flag into a calc_ switch. filter then prints the filename followed by each enabled
 * measure in a fixed order, percentile last, whatever order the flags were given in.
 */
package apps.stats;

import cj.appkit.FilterAppKit;
import cj.utilities.Format;
import cj.volume.MCVolume;
import cj.volume.measure.NoiseEstimate;
import cj.volume.measure.Statistics;

class StatsKit extends FilterAppKit {
	double percentile;
	boolean calc_min, calc_max, calc_prctile, calc_mean, calc_noise, calc_bg;
	NoiseEstimate ne;

	public StatsKit() {
		// This default is kept when only -a enables the percentile; -p replaces it in either
		// order, so -p 95 -a and -a -p 95 both report the 95th.
		percentile = 99.8;
		calc_min = false;
		calc_max = false;
		calc_prctile = false;
		calc_mean = false;
		calc_noise = false;
		calc_bg = false;
		ne = new NoiseEstimate();
	}

	@Override
	public void pre() { filterMode = READ_ONLY; }

	// APPLICATION NAMING METHODS
	@Override
	public String getAppName() {
		return "mrstat";
	}

	@Override
	public String getDialogName() {
		return "Analyse image";
	}

	// MORE OPTION HANDLING
	@Override
	protected void moreOpts() {
		addOpt_reqArg("percentile", 'p', "Calculate <arg>th percentile");
		addOpt_noArg("minimum", 'm', "Calculate minimum value");
		addOpt_noArg("maximum", 'M', "Calculate maximum value");
		addOpt_noArg("mean", 'u', "Calculate mean value");
		addOpt_noArg("noise", 'n', "Calculate noise level");
		addOpt_noArg("bglevel", 'b', "Calculate background level");
		addOpt_noArg("all", 'a', "Calculate all of the above");
	}

	// Do nothing.
	@Override
	public void initParams(MCVolume v) {}

	// Do nothing
	@Override
	public void printArgs() {}

	@Override
	protected boolean parseArg(int c) {
		// Returns true only for the seven codes registered in moreOpts and false for any other.
		switch(c) {
		case 'p':
			percentile = getFloatArg("percentile");
			calc_prctile = true;
			break;
		case 'm':
			calc_min = true;
			break;
		case 'M':
			calc_max = true;
			break;
		case 'u':
			calc_mean = true;
			break;
		case 'n':
			calc_noise = true;
			break;
		case 'b':
			calc_bg = true;	
			break;
		case 'a':
			calc_bg = true;
			calc_noise = true;
			calc_mean = true;
			calc_max = true;
			calc_min = true;
			calc_prctile = true;
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public MCVolume filter(MCVolume volume) {
		// Labels are right-aligned in 15 characters, so 'Filename' gets seven leading spaces.
		Format.print(System.out, "%15s: " + filename + "\n", "Filename");

		if (calc_min)
			Format.print(System.out, "%15s: " + Statistics.min(volume) + "\n", "Minimum");

		if (calc_max)
			Format.print(System.out, "%15s: " + Statistics.max(volume) + "\n", "Maximum");

		if (calc_mean)
			Format.print(System.out, "%15s: " + Statistics.mean(volume) + "\n", "Mean");

		if (calc_noise)
			Format.print(System.out, "%15s: " + ne.gradientMethod(volume) + "\n", "Noise");

		if (calc_bg)
			Format.print(System.out, "%15s: " + ne.histogramMethod(volume) + "\n", "Background");

		if (calc_prctile) {
			// For 99.8, value and label together also fill 15 characters: '99.8 ' plus the 10-wide
			// 'Percentile'.
			Format.print(System.out, "%3.1f ", percentile);
			Format.print(System.out, "%10s: " + Statistics.prctile(volume, percentile)+"\n", "Percentile");
		}

		return volume;
	}
}
