/*
 * Reads a BFF spectral file named on the command line, sums its T2 data into user-named time bins
 * and saves each bin under the file's base name. Each -b option takes the bin name as its own
 * argument and the start and end times from the next two raw arguments, so the parser moves its
 * index past them by hand. The first argument left after the options is the filename, and without
 * one the program prints usage and exits. Bins are all defined on the spectral volume before
 * computeBins runs, and saveBins runs last.
 */
package apps.t2part;

import cj.fileformats.BFFSpectral;
import cj.volume.SpectralVolume;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.util.Vector;

/**
   Compute any number of named T2 bins of a BFF spectral volume and
   save them.
*/
class T2PartApp {
    protected static void usage() {
        System.out.println("t2part [options] <filename>");
        System.out.println("Options:");
	System.out.println("\t[-b|--bin] <name> <start> <end> - Name of bin and starting/ending times.");
	System.out.println("");
	System.out.println("Notes:");
	System.out.println("  - Multiple -b <name> <start> <end> will be needed.");
	System.out.println("  - Should have a -b g 0 99999999999 for the global bin");
    }

    public static void main(String[] args) {
	String filename="";
	short verbose=0;
	Vector names = new Vector(10);
	Vector starts = new Vector(10);
	Vector stops = new Vector(10);

	LongOpt[] longopts = new LongOpt[3];
	longopts[0] = new LongOpt("help",LongOpt.NO_ARGUMENT,null,'h');
	longopts[1] = new LongOpt("verbose",LongOpt.NO_ARGUMENT,null,'v');
	longopts[2] = new LongOpt("bin",LongOpt.REQUIRED_ARGUMENT,null,'b');
	Getopt g = new Getopt("T2part",args,"hvb:",longopts);

	int c;
	while ((c=g.getopt()) != -1) {
	    switch (c) {
	    case 'h':
		usage();
		System.exit(0);
		break;
	    case 'v':
		verbose++;
		break;
	    case 'b':
		// The bin name is the option argument; start and end follow it.
		names.add(g.getOptarg());
		try{
		    // Once getopt returns 'b', getOptind points just past the bin name, so the start time
		    // is the argument at that index and the end time is the one after it.
		    starts.add(new Double(args[g.getOptind()]));
		}
		catch(java.lang.NumberFormatException e) {
		    System.out.println("T2Part:  "+
				       args[g.getOptind()]+
				       " is not a number.");
		    System.exit(-1);
		}
		try{
		    stops.add(new Double(args[g.getOptind()+1]));
		}
		catch(java.lang.NumberFormatException e) {
		    System.out.println("T2Part:  "+
				       args[g.getOptind()+1]+
				       " is not a number.");
		    System.exit(-1);
		}
		// This skips the two numbers so that the next getopt call resumes after them and does not
		// treat them as the filename.
		g.setOptind(g.getOptind()+2);
		break;
	    }   
	}   

	if(g.getOptind() >= args.length) {
	    usage();
	    System.exit(0);
	}

	if(g.getOptind() < args.length) {
	    filename = args[g.getOptind()];
	}

	if(verbose > 0) {
	    System.out.println("Filename is "+filename);
	    for(int ii=0; ii<names.size(); ii++) {
		// The printed "(start,end]" is display notation only, and nothing here checks that start
		// is below end.
		System.out.println("Bin: "+names.elementAt(ii)+
				   "("+
				   ((Double)starts.elementAt(ii)).doubleValue()+
				   ","+
				   ((Double)stops.elementAt(ii)).doubleValue()+
				   "]");
	    }
	}

	BFFSpectral bffs = new BFFSpectral(filename);
	SpectralVolume sv = bffs.getSpectralVolume();

	for(int ii=0; ii<names.size(); ii++) {
	    sv.defineBin(((Double)starts.elementAt(ii)).doubleValue(),
			 ((Double)stops.elementAt(ii)).doubleValue(),
			 (String)names.elementAt(ii));
	}
	// computeBins runs once, after every bin is defined, using the file's T2 data.
	sv.computeBins(bffs.getT2());

	// Example: "data/run1.bff" gives begin 4 and end 9, so basename is "run1". Without a "/",
	// begin is -1 and the name starts at index 0. Without ".bff" after it, the name is kept whole.
	int begin = filename.lastIndexOf("/");
	int end = filename.lastIndexOf(".bff");
	String basename = filename.substring(begin+1,end > begin ? end : filename.length());

	// The file header is passed along so the saved bins carry the source's header data.
	sv.saveBins(basename,bffs.getHeader());
    }
}
