/*
 * Converts Genesis image files into one BFF file. Options are read with GNU getopt, the first
 * argument left after them names the directory and any further ones name files within it. Chosen
 * image types are handed to the converter, all four by default. The output name is built from the
 * exam and series numbers the converter reads.
 */
package apps.genesis2bff;

import cj.fileformats.BFFfromGE;
import cj.fileformats.Genesis;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.util.Vector;

class Genesis2BFFApp{

	/**
	   Command-line switches and help information
	 */
	public static void help()
	{
		System.out.println("ge2bff [Options] <dir> [ <files> ]");
		System.out.println("Options: ");
		System.out.println("  [-h|--help] - This help.");
		System.out.println("  [-v|--verbose] - Be verbose.");
		System.out.println("  [-t|--type] <image type> - Specify image types to convert "+
		                   "(def: all).");
		System.out.println("  [--output-suffix] <suffix> - Output suffix (def: none).");
		System.out.println("");
		System.out.println("<image type>: Can be one of real,imag,magn,phase");
		System.out.println("              Specify several types with separate -t switches.");
		System.out.println("");
		return;
	}


	/**
	   The main function. Parse command-line and start processing.
	   @param args the command-line arguments
	 */
	public static void main(String args[])
	{
		String directory="";
		String[] filenames=null;
		int verbose=0;
		Vector type = new Vector();
		String output_suffix="";

		LongOpt[] longopts = new LongOpt[4];
		longopts[0] = new LongOpt("help",	  LongOpt.NO_ARGUMENT, null, 'h');
		longopts[1] = new LongOpt("verbose",	  LongOpt.NO_ARGUMENT, null, 'v');
		longopts[2] = new LongOpt("type",	  LongOpt.REQUIRED_ARGUMENT, null, 't');
		// The code 800 has no short letter, so this option is only reachable as --output-suffix.
		longopts[3] = new LongOpt("output-suffix",LongOpt.REQUIRED_ARGUMENT, null, 800);

		Getopt g = new Getopt("Genesis2BFF", args, "hvt:W", longopts);

		int c;
		while ((c = g.getopt()) != -1) {
			switch (c) {

			case 'h':
				help();
				System.exit(0);
				break;

			case 'v':
				verbose++;
				break;

			case 't':
				type.add(g.getOptarg());
				break;

			case 800:
				output_suffix = g.getOptarg();
				break;

			default:
				break;
			}
		}

		// Without a directory argument the help is printed and the program exits with status 0.
		if (g.getOptind()>=args.length)
		{
			help();
			System.exit(0);
		}
		else
			directory = args[g.getOptind()];

		if (g.getOptind()<args.length)
		{
			// With only the directory this array has length zero, which later selects the
			// whole-directory conversion.
			filenames = new String[args.length-g.getOptind()-1];
			for (int ii=g.getOptind()+1;ii<args.length;ii++)
				filenames[ii-(g.getOptind()+1)] = args[ii];
			if (verbose>0)
				for (int ii=0;ii<filenames.length;ii++)
					System.out.println("Filename is "+filenames[ii]);
		}

		BFFfromGE b = new BFFfromGE();

		/* Add conversion types */
		if (type.size()==0)
		{
			b.setConvertType("magn");
			b.setConvertType("phase");
			b.setConvertType("real");
			b.setConvertType("imag");
		}
		else
			for (int ii=0;ii < type.size();ii++)
			{

				// A comma-separated type only brings a warning; the string is still passed on as
				// one type.
				if ((((String)type.get(ii))).indexOf(",")!=-1)
				{
			System.out.print("** ge2bff: The -t switch can ");
					System.out.print("not contain a commma separated ");
					System.out.println("list of types, use a separate -t switch for each one. **");
				}
				b.setConvertType((String)(type.get(ii)));
			}

		/* Do the conversion */
		Genesis ge;
		String filename_out;

		if ((filenames!=null)&&(filenames.length!=0))
			ge=b.fromGenesis(directory, filenames);
		else
			ge = b.fromGenesis(directory);

		// The series number is zero-padded to at least three digits, e.g. exam 1234 and series 7
		// give ag1234_007 followed by the suffix and .bff.gz.
		filename_out = "ag"+ge.get_SE_se_exno();
		if( ge.get_SE_se_no() < 10 ) {
			filename_out += "_00";
		} else if( ge.get_SE_se_no() >= 10 && ge.get_SE_se_no() < 100 ) {
			filename_out += "_0";
		} else if( ge.get_SE_se_no() >= 100) {
			filename_out += "_";
		}
		filename_out += ge.get_SE_se_no();
		filename_out += output_suffix+".bff.gz";

		b.writeFromGenesis(filename_out);
	}
}
