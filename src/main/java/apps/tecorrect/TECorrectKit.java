package apps.tecorrect;

import cj.appkit.FilterAppKit;
import cj.fileformats.MIF4;
import cj.volume.MCVolume;
import cj.volume.process.TECorrect;

import gnu.getopt.Getopt;

/**
   <b>
   Class: TECorrectKit </b>

   <p> This class is provided for the TECorrect Application.
*/

final class TECorrectKit extends FilterAppKit {

	/**
	 * Fixed at two slots: index 0 holds the short echo time, index 1 the long one.
	 */
	private double[] curr_tes = new double[2]; // One for short, one for long

    private TECorrect tec = null;

    private String comment;

    /**
     * Holds up to 20 echo times; only the first num_tes entries come from the command line.
     */
    private double[] tes = new double[20];
    
    private int num_tes = 0;
    
    /**
       Returns name of application.

       @return "tecorrect"
     */
    public String getAppName() {
        return "tecorrect";
    }

    /**
       Returns name of dialog window for application.

       @return "Correct images..."
    */
    public String getDialogName() {
        return "Correct images...";
    }

    /**
       Returns string to append to filename for correction.

       @return Empty Suffix
    */
    public String getOutputSuffix() { 
        return "";
    }

    /**
       Returns comment.

       @return Comment
    */
    public String getComment() {
        return comment;
    }

    /**
       Help for cmndline.
    */
    public void help() {
        System.out.println(
			   "tecorrect [options] <filename> [<filename> ...]");
        printOptions();
    }
    
    /**
       Command line additions to base.
    */
    protected void moreOpts()
    {
        // Each -t appends to tes, so the count starts from zero here.
        num_tes = 0;
        addOpt_reqArg("te",'t',"Echo Time (ms)");	
    }
    
    /**
       Parse the command line arguments.

       @param ch char indicating the arguement

       @param g Getopt
    */
    protected void parseArg(int ch, Getopt g)
    {
        switch(ch) {	
        case 't' :
            // Values are stored in command-line order, so the first -t pairs with the short echo
            // and the second with the long echo.
            tes[num_tes] = getDoubleArg("tes");
                num_tes++;
            break;
        case 'v' :
            verbose++;
            break;
        default :
            help();
            System.exit(-1);
        }
    }

    /**
       Initializes params.

       @param mcv MCVolume
     */
    public final void initParams(MCVolume mcv) {
	// The whole 20-slot array is passed, including entries beyond num_tes.
	tec = new TECorrect(tes);
        tec.setVerbose(verbose);
		
    }

    /**
       Only interesting for cmndline.
    */
    public final void printArgs() {
	    System.out.print("Desired echo times are: ");
            for (int ii=0; ii < num_tes; ii++) {
                    System.out.print(tes[ii]);
                    if (ii < num_tes-1) {
                        System.out.print(", ");
                    }
            }
            System.out.println("");
    }

    /**
       Extract Correction.

       @param mc MCVolume
     */
    public final MCVolume filter(MCVolume mc) { 
        // curr_tes always has length 2, so exactly two -t values are required; any other count
        // exits.
        if (curr_tes.length != num_tes) {
            System.out.print("The number of TEs you entered on the ");
            System.out.print("command line was " + num_tes + ", but ");
            System.out.print("the number of TEs in the file is ");
            System.out.println(curr_tes.length + "! They must be the same! ");
            System.exit(-1);
        }
		// The volume is corrected in place, and the same object is returned.
		tec.monoCorrect(mc, curr_tes);
		return mc;
    }

    /**
       Needed to extend FilterAppKit.
    */
    public void run() {
        pre();
		MIF4 ms=null;
		MIF4 ml=null;
		String long_filename="";

		for (int ii=0; ii<otherArgs.length; ii++) {
			filename = otherArgs[ii];

			if (verbose > 0) {
				System.out.println("Filename is " + filename);
			}
			
			ms = new MIF4(filename);
			ml = null;
			MCVolume vols = ms.getMCVolume();
			double[] fileTes = ms.getTE();
			curr_tes[0] = fileTes[0]; // Short TE
			curr_tes[1] = fileTes[fileTes.length-1]; // Long TE of a two-channel file

                        // A one-channel short-echo file is paired with its long-echo partner,
                        // giving a 1 + 1 = 2 channel volume: channel 0 short, channel 1 long.
                        // A two-channel file holds both echoes itself and has no partner.
                        if (vols.getNChannels() == 1) {
                            long_filename = createLongFilename(filename);
                                ml = new MIF4(long_filename);
                            MCVolume newvol = new MCVolume(vols.getNRows(),
                                                           vols.getNCols(),
                                                           vols.getNSlices(),
                                                           vols.getNChannels() + ml.getMCVolume().getNChannels());
                            newvol.setVolume(vols.getVolume(0), 0); // Short
                            newvol.setVolume(ml.getMCVolume().getVolume(0), 1); // Long
                            vols = newvol;

                            fileTes = ml.getTE();
                            curr_tes[1] = fileTes[0]; // Long TE
                        }

                        if (verbose > 0) {
				System.out.print("Current TE's are: ");
				for (int kk=0; kk < curr_tes.length; kk++) {
					System.out.print(curr_tes[kk]);
					if (kk < curr_tes.length-1) {
						System.out.print(", ");
					}
				}
				System.out.println("");
			}

			// The corrector is rebuilt for each file.
			initParams(vols);
			if (verbose > 0)
				printArgs();

			filter(vols);
				
                        // Only in READ_WRITE mode are results saved; each channel is split out and
                        // written over the file it came from, and a two-channel file is written
                        // back whole.
                        if (filterMode == READ_WRITE) {
                                MCVolume oneChannel = new MCVolume(vols.getNRows(),
                                                             vols.getNCols(),
                                                             vols.getNSlices(),
                                                             1);
                                // Write short TE file
                                oneChannel.setVolume(vols.getVolume(0), 0);
                                if (ml != null) ms.setMCVolume(oneChannel);
                                ms.write(filename);
                                if (ml == null) continue;

                                // Write long TE file
                                oneChannel.setVolume(vols.getVolume(1), 0);
                                ml.setMCVolume(oneChannel);     
                                ml.write(long_filename);
                        }
                }

		post();
		System.exit(0);
	}

    /**
     * This method builds the name of the corresponding MIF file with long echo time.
     */
    private String createLongFilename(String filename)
    {
        // The extension test ignores case, so ".mif" and ".MIF" both pass.
        if (!(filename.toUpperCase().endsWith(".MIF"))
            && !(filename.toUpperCase().endsWith(".MAF"))
            && !(filename.toUpperCase().endsWith(".M2F"))) {
            System.out.println("The file, " + filename + ", must be a MIF file.");
            System.exit(-1);
        }
        
        // With no '/', lastIndexOf gives -1, and the increment makes it 0, so the search covers
        // the whole name.
        int pos = filename.lastIndexOf('/');
        pos++;  // Move past the '/' character
        System.out.println("pos = " + pos);

        // Now find the 'S' for the Short TE MIF file
        pos = filename.toUpperCase().indexOf('S',pos);
	
        if (pos < 0) {
            System.out.println("pos = " + pos + " and " + filename);
            System.out.println("The file does not seem to be a short echo MIF file.");
            System.exit(-1);
        }
        // Found the short TE file, so now do create long filename from it
        // by replacing the 'S' with a 'L'
        return filename.substring(0, pos) + "L" + filename.substring(pos+1);
    }
}
