/*
 * Command line tool that computes an echo decay curve. GNU getopt options fill local defaults, and
 * an optional positional argument sets the echo count. The values are then passed to a Decay
 * object, and each value of its calculateEchoes result is printed on its own line. The verbose
 * flag prints the settings first, and the timing flag measures only the calculation itself in
 * wall-clock time.
 */
package apps.decay;

import cj.mri.hennig.Decay;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

class DecayApp {

    /**
     * Printed for -h and when the program gets no arguments at all; both cases then exit with
     * status 0.
     */
    public static void usage() {
	System.out.println("decay [options] [num echoes]");
	System.out.println("Options:");
	System.out.println("\t[-h|--help] - This help");
	System.out.println("\t[-e|--te] - Echo time (in ms, def: 10)");
	System.out.println("\t[-r|--tr] - Repition time (in ms, def: inf)");
	System.out.println("\t[-l|--t1] - T1 time (in ms, def: 1000)");
	System.out.println("\t[-s|--t2] - T2 time (in ms, def: 80)");
	System.out.println("\t[-a|--excite-flip] - Excitation pulse (in degrees, def: 90)");
	System.out.println("\t[-b|--refocus-flip] - Refocusing pulse (in degrees, def: 180)");
	System.out.println("\t[-c|--crushers] - Effectiveness of crushers (0..1, def: 0)");
	System.out.println("\t[-p|--pd] - Proton density weighting (def: 1.0)");
	System.out.println("\t[-f|--first-echo] - First echo weighting (def: 1.0)");
	System.out.println("\t[-t|--timing] - Print out timing");
	System.out.println("");
	System.out.println("Calculate decay curve given refocusing pulse of alpha");
	System.out.println("\tNotes: ");
	System.out.println("\t    - '-p' and '-f' are mutually exclusive.");
    }

    public static void main(String argv[]) {

	// Command line parsing
	short verbose = 0;
	// Defaults used when the matching option is absent: times are in milliseconds and flip angles
	// in degrees, as the usage text states, and TR defaults to positive infinity.
	double te = 10.0;
	double tr = Double.POSITIVE_INFINITY;
	double t1 = 1000.0;
	double t2 = 80.0;
	double excite_flip = 90.0;
	double refocus_flip = 180.0;
	double crushers = 0;
	double pd = 1.0;
	double first_echo = 1.0;
	int num_echoes = 10;

	boolean doTiming = false;

	long start = 0;
	long end = 0;

	// The array length must match the eleven long options filled in below; each maps a long name
	// to the character its short form returns, so both spellings reach the same switch case.
	LongOpt longopts[] = new LongOpt[11];
	longopts[0] = new LongOpt("help",LongOpt.NO_ARGUMENT, null, 'h' );
	longopts[1] = new LongOpt("te",LongOpt.REQUIRED_ARGUMENT, null, 'e' );
	longopts[2] = new LongOpt("tr",LongOpt.REQUIRED_ARGUMENT, null, 'r' );
	longopts[3] = new LongOpt("t1",LongOpt.REQUIRED_ARGUMENT, null, 'l' );
	longopts[4] = new LongOpt("t2",LongOpt.REQUIRED_ARGUMENT, null, 's' );
	longopts[5] = new LongOpt("excite-flip",LongOpt.REQUIRED_ARGUMENT, null, 'a' );
	longopts[6] = new LongOpt("refocus-flip",LongOpt.REQUIRED_ARGUMENT, null, 'b' );
	longopts[7] = new LongOpt("crushers",LongOpt.REQUIRED_ARGUMENT, null, 'c' );
	longopts[8] = new LongOpt("pd",LongOpt.REQUIRED_ARGUMENT, null, 'p' );
	longopts[9] = new LongOpt("first-echo",LongOpt.REQUIRED_ARGUMENT, null, 'f' );
	longopts[10] = new LongOpt("timing",LongOpt.NO_ARGUMENT, null, 't' );

	// In the short option string a trailing colon marks an option that takes a value, so h, v and
	// t take none; v has no long form and can be repeated, each use raising verbose by one.
	Getopt g = new Getopt( "decay", argv, "hvte:r:s:l:b:a:c:p:f:", longopts);

	int c;
	// getopt returns -1 once the options are used up; a returned code with no case here, such as
	// the marker for an unknown option, is ignored and parsing goes on, while a value
	// Double.parseDouble cannot read throws NumberFormatException.
	while ((c = g.getopt()) != -1) {
	    switch (c) {
	    case 'a':
		excite_flip = Double.parseDouble(g.getOptarg());
		break;
	    case 'b':
		refocus_flip = Double.parseDouble(g.getOptarg());
		break;
	    case 'c':
		crushers = Double.parseDouble(g.getOptarg());
		break;
	    case 'e':
		te = Double.parseDouble(g.getOptarg());
		break;
	    case 'f':
		first_echo = Double.parseDouble(g.getOptarg());
		break;
	    case 'h':
		usage();
		System.exit(0);
		break;
	    case 'l':
		t1 = Double.parseDouble(g.getOptarg());
		break;
	    case 'p':
		pd = Double.parseDouble(g.getOptarg());
		break;
	    case 'r':
		tr = Double.parseDouble(g.getOptarg());
		break;
	    case 's':
		t2 = Double.parseDouble(g.getOptarg());
		break;
	    case 't':
		doTiming = true;
		break;
	    case 'v':
		verbose++;
		break;
	    }
	}
	// print usage if no arguments specified

	if (argv.length < 1) {
	    usage();
	    System.exit(0);
	}

	// getOptind is the index of the first argument not taken as an option, and only that one is
	// read as the echo count, so 'decay -e 20 32' gives 32 echoes at TE 20 ms and later arguments
	// are unused.
	if(g.getOptind() < argv.length) {
	    num_echoes = Integer.parseInt(argv[g.getOptind()]);
	}

	if(verbose > 0) {
	    System.out.println("Decay curve with: ");
	    System.out.println("\tTE = " + te + " ms");
	    System.out.println("\tTR = " + tr + " ms");
	    System.out.println("\tT1 = " + t1 + " ms");
	    System.out.println("\tT2 = " + t2 + " ms");
	    System.out.println("\tPD = " + pd);
	    System.out.println("\tFirst echo = " + first_echo);
	    System.out.println("\texcitation pulse flip angle = " + excite_flip + " degrees");
	    System.out.println("\trefocusing pulse flip angle = " + refocus_flip + " degrees");
	    System.out.println("\tcrushers = " + crushers);
	}

	// setup decay
	Decay decay = new Decay(num_echoes);
	// Each setter is applied before calculateEchoes below, so the computed curve uses these
	// values.
	decay.setTE(te);
	decay.setTR(tr);
	decay.setT1(t1);
	decay.setT2(t2);
	decay.setExciteFlip(excite_flip);
	decay.setRefocusFlip(refocus_flip);
	decay.setCrushers(crushers);
	decay.setPD(pd);
	decay.setFirstEcho(first_echo);
	decay.setVerbose(verbose);

	// start and end stay 0 unless timing was requested; the measured span covers only
	// calculateEchoes, not parsing or printing.
	if(doTiming)
	    start = System.currentTimeMillis();

	// do the calculation
	double [] signal = decay.calculateEchoes();

	if(doTiming)
	    end = System.currentTimeMillis();

	for(int ii=0; ii < signal.length; ii++)
	    System.out.println(signal[ii]);

	// Milliseconds divided by 1000.0 give seconds as a double, e.g. 1250 ms prints 1.25 seconds.
	if(doTiming)
	    System.out.println("This took " + (end - start)/1000.0 + " seconds");

    }
}
