/*
 * Simulates noisy multi-echo decay curves from user-defined water compartments, fits each curve
 * with one or more chosen fitters, and reports per-bin accuracy statistics. parseArg is called
 * once per option and builds the lists of compartments, bins and fitters, so fitters exist before
 * run starts. run draws niters noisy decays from the shared simulator and passes each one to every
 * fitter. After each fit it evaluates every bin on the distribution that fit produced, storing fr,
 * dn and gm values, the flip angle and the misfit. It then prints the mean, standard deviation and
 * mean percent error of these values against the true values derived from the compartments.
 */
package apps.t2simulate;

import cj.appkit.AppKit;
import cj.mri.relax.simulate_noisey.T1T2Simulate;
import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitBiExp;
import cj.mri.relax.t2fit.T2FitBiExpFixedT2;
import cj.mri.relax.t2fit.T2FitBiExpSweep;
import cj.mri.relax.t2fit.T2FitL1;
import cj.mri.relax.t2fit.T2FitMonoExp;
import cj.mri.relax.t2fit.T2FitMonoExpNNLS;
import cj.mri.relax.t2fit.T2FitNNLS;
import cj.utilities.Format;

import java.util.Vector;

/**
 * Simulates a multi-echo multi-exponential decay
 */
class T2SimulateKit extends AppKit {
    // Member variables
    private int niters = 100;
    /**
     * T2Bin objects from -b, in command-line order; each one is recalculated against the
     * distribution after every single fit.
     */
    private Vector t2bins = new Vector();
    private double true_alpha = 180;
    /**
     * WaterCompartment entries from -c; they feed the simulator and also supply the true values
     * used in the statistics.
     */
    private Vector t2compartments = new Vector();
    private boolean estimateFlip = false;
    private double snr = 200;
    private String noise_type = "rice";
    /**
     * Values of zero or below leave the simulator unseeded, because run only calls setRandomSeed
     * when seed is positive.
     */
    private int seed = -1;
    private double te = 10;
    private double tr = Double.POSITIVE_INFINITY;
    private int nechoes = 32;
    private String estimateMethod = "golden";
    /**
     * Parallel to fitMethod_names, so index fi names fitter fi; both are created together on the
     * first -f.
     */
    private Vector fitMethod = null;
    private Vector fitMethod_names = null;
    /**
     * Built in parseArg before any option is handled, because addFitMethod needs its TE list when
     * constructing fitters.
     */
    private T1T2Simulate simulator = null;
    /**
     * Extra arguments for biexp_fixed; they are read only when that method is parsed and then
     * handed to its fitter.
     */
    private double biexp_first = 0;
    private double biexp_second = 0;
    /**
     * Extra arguments for nnls_small and l1_small, shared by both and overwritten by the latest
     * one parsed.
     */
    private double nlower = 0;
    private double nupper = 0;

    public void help() {
	System.out.println(getAppName() + " [Options]");
	printOptions();

	System.out.println("Examples:");

	System.out.println("WM: -i 100 -b s 0 50 -b m 50 120 -c 200 1000 20 -c 800 1000 80 -f nnls ");
    }

    public String getDialogName() {
	return "";
    }

    public String getAppName() { 
	return "t2simulate";
    }

    /**
     * Bin and compartment each consume three arguments; codes 800 to 802 are long-only options
     * with no short letter.
     */
    protected void moreOpts() {
	addOpt_reqArg("fit-method",   'f', "Decay curve fit method (def: nnls, must be one " +
		      "of 'nnls', 'nnls_small <arg> <arg>', 'l1', 'l1_small <arg> <arg>'," +
		      "'monoexp', 'monoexp_nonlin', 'monoexp_nnls', 'biexp', 'biexp_fixed <arg> <arg>'," +
		      "'biexp_sweep')");
	addOpt_reqArg("niters",       'i', "Number of noise iterations (def: 100)");
	// The three arguments are name, start and stop, in the order parseArg reads them.
	addOpt_reqArg("bin",          'b', 3, "Define a T2 bin (def: none)");
	addOpt_reqArg("alpha",        'a', "Set the true refocusing pulse flip angle (def: 180)");
	addOpt_reqArg("compartment",  'c', 3, "Add a T2 water compartment (def: none)");
	addOpt_noArg( "estimate-flip",'e', "Estimate the flip angle (def: false)");
	addOpt_reqArg("snr",          's', "SNR (def: 200)");
	addOpt_reqArg("noise-type",   801, "Type of noise to add ('gaussian' or 'rice', def: 'rice')");
	addOpt_reqArg("te",           't', "TE (def: 10.0 ms)");
	addOpt_reqArg("tr",           'r', "TR (def: infinity)");
	addOpt_reqArg("nechoes",      'n', "Number of echoes (def: 32)");
	addOpt_reqArg("estimate-flip-method", 800, 
		      "Flip estimation method (def: minimize, must be one of 'minimize', " +
		      "'spline', 'quadratic', 'golden')");
	addOpt_reqArg("random-seed",  802, "Set the seed for the random number generator.");
    }

    /**
     * Lazily creates the lists and simulator so that handlers, including addFitMethod, can rely on
     * them; unknown codes are ignored and the method always returns true.
     */
    protected boolean parseArg(int argc) {
	if (t2compartments == null)
	    t2compartments = new Vector();
	if (t2bins == null)
	    t2bins = new Vector();
	if (simulator == null)
	    simulator = new T1T2Simulate();
	
	switch(argc) {
	case 'a':
	    true_alpha = getDoubleArg("true alpha"); 
	    break;
	case 'b':
	    {
		String name;
		name = getStringArg("bin name");
		// Java evaluates arguments left to right, so start is read before stop, matching the
		// command-line order.
		t2bins.add(new T2Bin(getDoubleArg("bin start"),
				     getDoubleArg("bin stop"),
				     name));
	    }
	    break;
	case 'c':
	    {
		WaterCompartment wc = new WaterCompartment();
		wc.pd = getDoubleArg("proton density");
		wc.t1 = getDoubleArg("T1");
		wc.t2 = getDoubleArg("T2");
		t2compartments.add(wc);
	    }
	    break;
	case 'e':
	    estimateFlip = true;
	    break;
	case 'f':
	    // Depending on the name, addFitMethod may consume two more arguments.
	    addFitMethod(getStringArg("decay curve fit method"));
	    break;
	case 'i':
	    niters = getIntArg("number iterations");
	    break;
	case 'n':
	    nechoes = getIntArg("number of echoes");
	    break;
	case 's':
	    snr = getDoubleArg("SNR");
	    break;
	case 't':
	    te = getDoubleArg("TE");
	    break;
	case 'r':
	    tr = getDoubleArg("TR");
	    break;
	case 800:
	    estimateMethod = getStringArg("flip estimation method");
	    break;
	case 801:
	    noise_type = getStringArg("type of noise");
	    break;
	case 802:
	    seed = getIntArg("random number generator seed");
	    break;
	default:
	    break;
	}
	return true;
    }

    public void run() {
	// With no -f option there is nothing to compare, so the program stops with exit status 0.
	if (fitMethod == null || fitMethod.size() == 0) {
	    System.out.println(getAppName() + ": You must define at least " +
			       "one fit algorithm");
	    System.exit(0);
	}

	// Default distribution
	T2Distribution dist = new T2Distribution();

	// Simulates decay curve by plugging in T1, T2, pd
	simulator.setNoiseType(noise_type);
	simulator.setAlpha(true_alpha);
	simulator.setSNR(snr);
	simulator.setTE(te);
	simulator.setNumEchoes(nechoes);
	if (seed > 0) 
	    simulator.setRandomSeed(seed);
	
	for(int ii = 0; ii < t2compartments.size(); ii++) 
	    simulator.addComponent(((WaterCompartment)t2compartments.get(ii)).pd,
			     ((WaterCompartment)t2compartments.get(ii)).t1,
			     ((WaterCompartment)t2compartments.get(ii)).t2);
	// Reused buffer that getDecay overwrites on every iteration; fitters see only the latest
	// curve.
	double[] decay = new double[nechoes];
	double[] tes;

	for(int fi = 0; fi < fitMethod.size(); fi ++) {
	    T2Fit fitter = (T2Fit) fitMethod.get(fi);
	    fitter.setEstimateFlip(estimateFlip);
	    if (estimateFlip) {
		// Names map to codes: spline 0, quadratic 1, minimize 2, golden 3. An unknown name only
		// prints a message and leaves the fitter's own default in place.
		if (estimateMethod.compareTo("spline") == 0) {
		    fitter.setEstimateFlipMethod(0);
		} else if (estimateMethod.compareTo("quadratic") == 0) {
		    fitter.setEstimateFlipMethod(1);
		} else if (estimateMethod.compareTo("minimize") == 0) {
		    fitter.setEstimateFlipMethod(2);
		} else if (estimateMethod.compareTo("golden") == 0) {
		    fitter.setEstimateFlipMethod(3);
		} else {
		    System.out.print("The flip angle estimation method you ");
		    System.out.println("specified " + estimateMethod + 
				       " is not known.");
		}
	    }
	}

	if (verbose > 0) {
	    System.out.println("Parameters were:");
	    System.out.println("\tNumber of iterations: " + niters);
	    System.out.println("\tTrue flip angle: " + true_alpha);

	    if (estimateFlip)
		System.out.println("\tEstimate the flip angle (method:" + 
				   estimateMethod + ")");
	    else 
		System.out.println("\tNo flip angle estimation");
	    System.out.println("\tSignal to noise: " + snr);
	    System.out.println("\tEcho time: " + te);
	    System.out.println("\tNumber echoes: " + nechoes);
	    System.out.println("\tCurve fit method: " + fitMethod_names);
	    System.out.println("Water Compartments");
	    for(int ii = 0; ii < t2compartments.size(); ii++) {
		System.out.print("\tCompartment " + (ii+1) + ":");
		System.out.print(" pd = " + ((WaterCompartment)t2compartments.get(ii)).pd);
		System.out.print(" t1 = " + ((WaterCompartment)t2compartments.get(ii)).t1);
		System.out.print(" t2 = " + ((WaterCompartment)t2compartments.get(ii)).t2);
		System.out.println("");
	    }
	    System.out.println("Bins");
	    for(int bin = 0; bin < t2bins.size(); bin++) {
		System.out.print("\tBin " + (bin+1) + " ");
		System.out.print(((T2Bin)t2bins.get(bin)).getName());
		System.out.print(": (" + ((T2Bin)t2bins.get(bin)).getStart());
		System.out.print(", " + ((T2Bin)t2bins.get(bin)).getStop());
		System.out.println(")");
	    }
	}

	// Indexed [fitter][bin][iteration], so every statistic is taken over iterations for one fitter
	// and bin.
	double[][][] fr = new double[fitMethod.size()][t2bins.size()][niters];
	double[][][] dn = new double[fitMethod.size()][t2bins.size()][niters];
	double[][][] gm = new double[fitMethod.size()][t2bins.size()][niters];
	double[][] flip = new double[fitMethod.size()][niters];
	double[][] chi2 = new double[fitMethod.size()][niters];
	double[][] time = new double[fitMethod.size()][niters];
	
	long start,end;
	long total_start = System.currentTimeMillis();
    
	int ti;

	for(int ii = 0; ii < niters; ii++) {
	    simulator.getDecay(decay);

	    // Echo times are te·1 through te·nechoes, for example te 10 with 32 echoes gives 10, 20,
	    // …, 320.
	    tes = new double[nechoes];
	    for(ti = 0; ti < nechoes; ti++) 
		tes[ti] = te * (ti+1);

	    for(int fi = 0; fi < fitMethod.size(); fi ++) {
		T2Fit fitter = (T2Fit) fitMethod.get(fi);

		// The noise level is passed to the fitter for every solve, taken from the simulator.
		fitter.setStdDev(simulator.getStdDev());
		fitter.setTE(tes);
		fitter.setTR(tr);
		
		start = System.currentTimeMillis();
		// One distribution object is shared by all fitters; each solve overwrites it, so the bins
		// must be read before the next fitter runs.
		chi2[fi][ii] = fitter.solve(decay,dist);
		end = System.currentTimeMillis();

		if (estimateFlip)
		    flip[fi][ii] = fitter.getBestAlpha();
		
		for(int bin = 0; bin < t2bins.size(); bin ++) {
 		    ((T2Bin)t2bins.get(bin)).calculate(dist);
		    fr[fi][bin][ii] = ((T2Bin)t2bins.get(bin)).getFR();
		    dn[fi][bin][ii] = ((T2Bin)t2bins.get(bin)).getDN();
		    gm[fi][bin][ii] = ((T2Bin)t2bins.get(bin)).getGM();
		    if (verbose > 1) {
			System.out.print(((T2Bin)t2bins.get(bin)).getName() + ": ");
			Format.print(System.out, "%4.3f ", ((T2Bin)t2bins.get(bin)).getFR());
			Format.print(System.out, "%4.3f ", ((T2Bin)t2bins.get(bin)).getDN());
			Format.print(System.out, "%4.3f ", ((T2Bin)t2bins.get(bin)).getGM());
		    }
		}
		
		if (verbose > 1) {
		    Format.print(System.out,"chi2: %4.3f", chi2[fi][ii]);
		    System.out.print(" ");
		}

		if (estimateFlip && verbose > 1) {
		    Format.print(System.out, "flip: %4.3f", flip[fi][ii]);
		    System.out.print(" ");
		}
		
		// Wall-clock seconds from millisecond timestamps, so very fast solves can record 0.
		time[fi][ii] = (end-start)/1000.0;
		if (verbose > 1) {
		    Format.print(System.out,"time: %4.3f" ,time[fi][ii]);
		    System.out.println(" ");
		}
	    }
	}
	long total_end = System.currentTimeMillis();
    
	System.out.println("");

	// Sum of all proton densities, used to turn a bin's true water into a fraction.
	double totalpd = 0;
	for(int ci = 0; ci < t2compartments.size(); ci++)
	    totalpd += ((WaterCompartment)t2compartments.get(ci)).pd;

	// Statistics
	for(int fi =0; fi < fitMethod.size(); fi++) {
	    System.out.println("Fit method: " + fitMethod_names.get(fi));

	    for(int bin = 0; bin < t2bins.size(); bin ++) {
		double total_water = 0;
		double true_water = 0;
		double true_t2 = 0;
		for(int ci = 0; ci < t2compartments.size(); ci++) {
		    total_water += ((WaterCompartment)t2compartments.get(ci)).pd;
		    // A compartment counts toward a bin when start < T2 ≤ stop; for bin (0, 50], T2 values
		    // 20 and 50 fall inside and 80 does not.
		    if ((((WaterCompartment)t2compartments.get(ci)).t2) > ((T2Bin)t2bins.get(bin)).getStart() &&
			(((WaterCompartment)t2compartments.get(ci)).t2) <= ((T2Bin)t2bins.get(bin)).getStop()) {
			true_water += ((WaterCompartment)t2compartments.get(ci)).pd;
			true_t2 += ((WaterCompartment)t2compartments.get(ci)).pd *
			    ((WaterCompartment)t2compartments.get(ci)).t2;
		    }
		}
		// Proton-density-weighted mean T2 of the bin's compartments; with (pd 200, T2 20) alone in
		// the bin this gives 20. A bin that contains no compartment gives 0/0, which is NaN.
		true_t2 = true_t2/true_water;

		System.out.print(((T2Bin)t2bins.get(bin)).getName() + " -> ");
		Format.print(System.out, "fr: %4.3f ", calcMean(fr[fi][bin]));
		Format.print(System.out, "(%4.3f) ", calcStd(fr[fi][bin]));
		// The true fraction is bin water over total water, for example 200 / 1000 = 0.2.
		Format.print(System.out, "[%4.1f]  ", calcRe(fr[fi][bin],(true_water/totalpd)));
		Format.print(System.out, "dn: %4.3f ", calcMean(dn[fi][bin]));
		Format.print(System.out, "(%4.3f) ", calcStd(dn[fi][bin]));
		// dn is compared with the bin's raw summed proton density, and gm with the weighted mean
		// T2.
		Format.print(System.out, "[%4.1f]  ", calcRe(dn[fi][bin],true_water));
		Format.print(System.out, "gm: %4.3f ", calcMean(gm[fi][bin]));
		Format.print(System.out, "(%4.3f) ", calcStd(gm[fi][bin]));
		Format.print(System.out, "[%4.1f]\n", calcRe(gm[fi][bin],true_t2));
	    }
	    System.out.println("");

	    if (estimateFlip) {
		Format.print(System.out, "Flip: %4.3f", calcMean(flip[fi]));
		Format.print(System.out, " (%4.3f)", calcStd(flip[fi]));
		Format.print(System.out, " [%4.3f]", calcRe(flip[fi],true_alpha));
		System.out.println("");
	    }
	    Format.print(System.out, "Misfit: %4.3f", calcMean(chi2[fi]));
	    Format.print(System.out, " (%4.3f)", calcStd(chi2[fi]));
	    // Dividing by the echo count gives the mean misfit per echo.
	    Format.print(System.out, " (normalized misfit %4.3f)", calcMean(chi2[fi])/nechoes);
	    System.out.println("");
	    Format.print(System.out, "Time per solution (s): %4.3f", calcMean(time[fi]));
	    Format.print(System.out, " (%4.3f)", calcStd(time[fi]));
	    System.out.println("");

	    // Covers all fitters and iterations together, so the same figure repeats under each fit
	    // method.
	    Format.print(System.out, "Total time (s): %4.3f", ((double)(total_end-total_start))/1000);
	    System.out.println("");
	    System.out.println("");
	}
    }

    /**
     * Arithmetic mean; an empty array gives 0/0, which is NaN.
     */
    private final double calcMean(double[] data) {
	double sum = 0;

	for(int ii = 0; ii < data.length; ii++) 
	    sum += data[ii];
	    
	return sum/data.length;
    }

    /**
     * Mean signed percent error, for example data {0.22, 0.18} with true value 0.2 gives +10 and
     * −10, averaging 0. A true value of 0 yields an infinite or NaN result.
     */
    private final double calcRe(double[] data, double true_value) {
	double sum = 0;

	for(int ii = 0; ii < data.length; ii++)
	    sum += ((data[ii]-true_value)/true_value)*100;

	return sum/data.length;
    }
    
    /**
     * Sample standard deviation from running sums, (Σx² − (Σx)²/N)/(N−1); with N = 1 this is 0/0,
     * which is NaN.
     */
    private final double calcStd(double[] data) {
	double sum = 0,sumSquares = 0;
	int N = data.length;
	
	for(int ii = 0; ii < N; ii++) {
	    sum += data[ii];
	    sumSquares += data[ii]*data[ii];
	}

	return Math.sqrt((sumSquares - sum*sum/N)/(N-1));
    }

    /**
     * Records the name before checking it, then builds the matching fitter from the simulator's
     * current TE list. An unknown name exits with status −1.
     */
    private void addFitMethod(String fitname) {
	if (fitMethod == null) {
	    fitMethod = new Vector();
	    fitMethod_names = new Vector();
	}

	fitMethod_names.add(fitname);
	if (fitname.compareTo("nnls") == 0) {
	    fitMethod.add(new T2FitNNLS(simulator.getTEList()));
	} else if (fitname.compareTo("nnls_small") == 0) {
	    // These two values are the next two command-line arguments after the method name.
	    nlower = getDoubleArg("nnls_small first parameter");
	    nupper = getDoubleArg("nnls_small second parameter");
	    T2Fit fitter = new T2FitNNLS(simulator.getTEList());
	    fitter.setParameters(new double[] {nlower,nupper});
	    fitMethod.add(fitter);
	} else if (fitname.compareTo("l1") == 0) {
	    fitMethod.add(new T2FitL1(simulator.getTEList()));
	} else if (fitname.compareTo("l1_small") == 0) {
	    nlower = getDoubleArg("l1_small first parameter");
	    nupper = getDoubleArg("1l_small second parameter");
	    T2Fit fitter = new T2FitL1(simulator.getTEList());
	    fitter.setParameters(new double[] {nlower,nupper});
	    fitMethod.add(fitter);
	} else if (fitname.compareTo("monoexp") == 0) {
	    fitMethod.add(new T2FitMonoExp(simulator.getTEList()));
	} else if (fitname.compareTo("monoexp_nnls") == 0) {
	    fitMethod.add(new T2FitMonoExpNNLS(simulator.getTEList()));
	} else if (fitname.compareTo("biexp") == 0) {
	    fitMethod.add(new T2FitBiExp(simulator.getTEList()));
	} else if (fitname.compareTo("biexp_sweep") == 0) {
	    fitMethod.add(new T2FitBiExpSweep(simulator.getTEList()));
	} else if (fitname.compareTo("biexp_fixed") == 0) {
	    biexp_first = getDoubleArg("biexp first parameter");
	    biexp_second = getDoubleArg("biexp second parameter");
	    T2Fit fitter = new T2FitBiExpFixedT2(simulator.getTEList());
	    fitter.setParameters(new double[] {biexp_first,biexp_second});
	    fitMethod.add(fitter);
	} else {
	    System.out.println(getAppName() + ": Unknown fit method " + fitname);
	    System.exit(-1);
	}
    }
}
