/*
 * Compares the first volume given against each later one. filter keeps the first volume and, on
 * every later call, prints the measures chosen by the options. The measures are mutual information
 * from a 2D histogram, mean absolute voxel difference, and a pooled spread of second-volume values
 * grouped by the integer value of the first. Both volumes are read at the first volume's
 * dimensions, so later volumes need at least that size.
 */
package apps.mrdiff;

import cj.appkit.FilterAppKit;
import cj.utilities.Format;
import cj.volume.MCVolume;
import cj.volume.measure.Hist2D;
import cj.volume.measure.Statistics;

/**
 * Calculate some quality measurements for 2 MRI volumes.
 */
class MRDiffKit
extends FilterAppKit
{

    /**
     * first_run is cleared by the first filter call; after that v1 and firstFile stay fixed.
     */
    boolean calc_mi=false,calc_diff=false,calc_vr=false, first_run=true;
    String firstFile;
    MCVolume v1=null, v2=null;

    public void pre() {
	filterMode = READ_ONLY;
    }

    public String getAppName() { return "mrdiff"; }

    public String getDialogName() { return "Compare image"; }

    protected void moreOpts() {
       addOpt_noArg("mutual", 'u', "Calculate mutual information" );
       addOpt_noArg("diff", 'd', "Calculate mean absolute difference" );
       addOpt_noArg("woods", 'w', "Calculate variance of ratios" );
       addOpt_noArg("all", 'a', "Calculate all of the above" );
    }

    /** Init internal parameters.
     * @param v is the input volume.
     */
    public void initParams(MCVolume v) {
    }

    /** Print arguments and parameters.
     */
    public void printArgs() {
    }

    protected boolean parseArg(int c) {
	switch (c) {
	// 'a' sets all three flags, so it can be combined with the other options.
	case 'a':   calc_vr=true;calc_diff=true; calc_mi=true; break;
	case 'd':   calc_diff = true; break;
	case 'u':   calc_mi = true; break;
	case 'w':   calc_vr = true; break;
	default:
	    return false;
        }
	return true;
    }

    public MCVolume filter (MCVolume dm) {
	if (first_run) {
	    firstFile=filename;

	    v1 = dm;
	    first_run = false;
	    return dm;			// does nothing visible
	}
	v2 = dm;

	Format.print(System.out, "%15s: "+firstFile+" to "+filename+"\n",
		     "Comparing");

	if (calc_mi) {
	    // try to get near a 10% resolution for every dimension
	    double[] lb = {0,0};
	    double ub[] = new double[2];
	    double bins[] = new double[2];

	    // Ranges start at 0 and end at each volume's maximum, with one tenth of that maximum as
	    // the bins value, e.g. a maximum of 1000 gives 100.
	    ub[0] = Statistics.max(v1);
	    ub[1] = Statistics.max(v2);
	    bins[0] = ub[0]/10;
	    bins[1] = ub[1]/10;

	    Hist2D h = new Hist2D(lb,ub,bins);

	    h.clear();
	    for (int ch = 0; ch < v1.getNChannels(); ch++) {
		h.add(v1.getVolume(ch),v2.getVolume(ch));
	    }
            Format.print(System.out,"%15s: "+h.mutualInfo()+"\n",
			 "Mutual Info");
	} // calc_mi

	if (calc_diff) {
	    double t = 0;
	    for (int ch = 0; ch < v1.getNChannels(); ch++) {
		for (int s = 0; s < v1.getNSlices(); s++)	{
		    for (int r = 0; r < v1.getNRows(); r++) {
			float[] row1 = v1.getRow(r,s,ch);
			float[] row2 = v2.getRow(r,s,ch);
			for (int i = 0; i < row1.length; i++) {
			    t += Math.abs(row1[i]-row2[i]);
			}
		    }
		}
	    }
	    // Divides the summed absolute differences by the voxel count of the first volume, e.g. 2
	    // channels of 10x64x64 give 81920.
	    t = t/v1.getNChannels()/v1.getNSlices()/v1.getNRows()/v1.getNCols();
	    Format.print(System.out,"%15s: "+t+"\n",
			 "Absolute Diff");
	} // calc_diff

	if (calc_vr) {
	    // This is for analyzing variance of ratio t
	    int MAXVAL=4096;
	    double t = 0;
	    double vcf_tot[] = new double[MAXVAL];
	    double vcf_sqr_tot[] = new double[MAXVAL];
	    long vcf_count[] = new long[MAXVAL];
	    for (int ch = 0; ch < v1.getNChannels(); ch++) {
		for (int s = 0; s < v1.getNSlices(); s++)	{
		    for (int r = 0; r < v1.getNRows(); r++)	{
			for (int c = 0; c < v1.getNCols(); c++) {
			    double d1 = v1.getData(r,c,s,ch);
			    double d2 = v2.getData(r,c,s,ch);
			    // The cast truncates toward zero, so d1 values in (-1, 4096) land in a bin and all
			    // others are skipped.
			    int i = (int)d1;
			    if (i<0 || i>=MAXVAL) {
				// outliers are ignored
				continue;
			    }
			    vcf_tot[i]+=d2;
			    vcf_sqr_tot[i]+=d2*d2;
			    vcf_count[i]++;
			}
		    }
		}
	    }

	    double vcf_total_dev = 0;
	    double vcf_total_count = 0;
	    for (int i = 0; i < MAXVAL; i++) {
		if (vcf_count[i]==0) continue;
		double vcf_mean = vcf_tot[i]/vcf_count[i];
		// Sum of squares minus count times mean squared is the sum of squared deviations within
		// the bin, e.g. values 2 and 4 give 20 - 9*2 = 2.
		double vcf_std_dev = vcf_sqr_tot[i]-vcf_mean*vcf_mean*vcf_count[i];
		vcf_total_dev+=vcf_std_dev;
		vcf_total_count+=vcf_count[i];
	    }
	    // Square root of the pooled squared deviations per counted voxel; if no voxel was counted
	    // this is 0/0 and prints NaN.
	    t = Math.sqrt(vcf_total_dev/vcf_total_count);
	    Format.print(System.out,"%15s: "+t+"\n",
			 "Var. of Ratio");
	} // calc_vr

	return dm;
    }				// method filter

}				// MRDiff class
