/*
 * Interactive viewer that, for each file name on the command line, loads a matching short/long
 * pair of MIF files, joins them into one multichannel volume and shows it in its own window
 * through an MCShiftPanel. Options are gathered first, with every -r value stored as an overlay
 * file name, and run then calls loadPair once for each positional argument. loadPair shows a small
 * loading window and reads both files, warning if their scan dates differ. It then replaces the
 * loading window with the display window and adds every overlay to that window's panel.
 */
package apps.displaysl;

import cj.appkit.AppKit;
import cj.fileformats.MIF4;
import cj.fileformats.MRIFile;
import cj.utilities.MIFName;
import cj.volume.MCVolume;
import cj.volume.MCVolumePanel;
import cj.volume.Volume;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * DisplaySLKit is an interactive 3-dimensional image display tool using MCVolumePanels
 */
final class DisplaySLKit extends AppKit {

    public String getAppName() { return "mrdual"; }
    public String getDialogName() { return "Show image"; }


    /**
     * Overlay file names in command line order; the position of each decides its colour and key
     * character in loadPair.
     */
    Vector overlays = new Vector();

    // ---------------------------------------------------------
    // ------------------ Argument parsing ---------------------
    // ---------------------------------------------------------

    /** get other program specific options */
    public void moreOpts() {
	addOpt_reqArg("roi",'r',"display another volume as overlay");
    }

    /** parse other program specific options
     * @return true if argument was valid, false otherwise */
    public boolean parseArg(int c) {
	switch (c) {
	case 'r'  :               // region-of-interest to display as an overlay
	    overlays.add(getStringArg("overlay"));
	    break;
	default:
	    return false;
	}
	return true;
    }

    /** This prints a general help message */
    public void help() {
	System.out.println("mrdual [options] [{filename|directory}]");
	printOptions();
	System.out.println("This loads a short/long pair in MIF3/4 format to explore slice drift.");
    }

    // ---------------------------------------------------------
    // ---------------------- Program --------------------------
    // ---------------------------------------------------------

    /** Run program */
    public void run() {
	for(int i=0; i<otherArgs.length; i++) {
	    if(verbose > 0) System.out.println("Loading "+otherArgs[i]);
	    loadPair(i,otherArgs[i]);
	}
    }

    public void loadPair(int index, String filename) {

	    String filename_s=null;
	    String filename_l=null;

	    // Both file names come from the one argument, recoded with 'S' and 'L'; an argument
	    // MIFName rejects ends the program with status -1 before any window opens.
	    MIFName mn=new MIFName(filename);
	    if(mn.isValid()) {
			filename_s=mn.recode('S').toString();
			filename_l=mn.recode('L').toString();
	    }
	    else {
			System.err.println("Couldn't validate "+filename);
			System.exit(-1);
	    }

	    JFrame loading_frame = new JFrame();
	    JTextArea loading_dialog= new JTextArea("Loading "+filename_s);
	    loading_dialog.setFont(new Font("helvetica", Font.BOLD, 14));
	    loading_frame.getContentPane().add(loading_dialog);
	    loading_frame.setResizable(false);
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    loading_frame.setSize(300,50);
	    // Centres the 300 by 50 loading window by subtracting half its width (150) and half its
	    // height (25) from the screen centre.
	    loading_frame.setLocation((screenSize.width/2)-150,(screenSize.height/2)-25);
	    loading_frame.pack();
	    loading_frame.show();

	    // A file that cannot be read (readMRIFile has said why) ends the program with status -1.
	    MRIFile b=MRIFile.readMRIFile(filename_s);
	    if(b==null) System.exit(-1);
	    // The dates stay 0 for files that are not MIF4, so two such files compare equal and raise
	    // no warning.
	    int sdate=0;
	    int ldate=0;
	    // file type 4 is MIF4, which carries a scan date
	    if(b.getFileType()==4) sdate=((MIF4)b).GetScanDateTime();

	    MCVolume v=b.getMCVolume();

        loading_dialog.setText("Loading "+filename_l);
	    b=MRIFile.readMRIFile(filename_l);
	    if(b==null) System.exit(-1);
		if(b.getFileType()==4) ldate=((MIF4)b).GetScanDateTime();
		// The long volume's channels are appended to the short volume so that one panel holds
		// both, and the file object is then dropped.
		v.concatenate(b.getMCVolume());
	    b=null;

	    // double check file dates match
	    if(sdate != ldate) {
			// A date mismatch is only reported on standard error; loading carries on.
			System.err.println("Scan dates do not match!");
			System.err.println("Short: "+sdate);
			System.err.println("Long:  "+ldate);
	    }

        loading_dialog.setText("Initialising...");

	    // by default normalise, with no manual scaling
	    MCVolumePanel dm;
		dm = new MCShiftPanel(v);
	    int nRows=v.getNRows();
	    int nCols=v.getNCols();

	    // display parameters are set - dispose the loading frame and start the
	    // main display frame
        loading_frame.dispose();
	    loading_frame = new JFrame(filename_s);
	    // Closing any display window ends the whole program, including the windows of other pairs.
	    loading_frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	    dm.setSize(nRows,nCols);
	    loading_frame.getContentPane().add(dm);
	    // The panel gets the frame's key events and the content pane's mouse events, which is how
	    // its key handling, such as row shifting, is reached.
	    loading_frame.addKeyListener(dm);
	    loading_frame.getContentPane().addMouseListener(dm);
	    loading_frame.getContentPane().addMouseMotionListener(dm);
	    loading_frame.setResizable(true);
	    // Twice the image size plus a margin, e.g. a 128 by 128 image gives a 258 by 296 window;
	    // each pair's window starts 256 pixels to the right of the one before.
	    loading_frame.setSize(2*nCols+2,2*nRows+40);
	    loading_frame.setLocation(index*256,0);

	    // load overlay files
	    for(int i=0; i<overlays.size(); i++){
            // Every overlay is read again for each pair, and only the first volume of its file is
            // used; an unreadable file ends the program.
            String s=(String)overlays.get(i);
            MRIFile of = MRIFile.readMRIFile(s);
            if(of==null) System.exit(-1);
            Volume ov = of.getMCVolume().getVolume(0);
            char ch;
            Color c;
            // The first three overlays get half-transparent red, green and blue (alpha 128) with
            // characters b, z and B; the fourth and every later one share white and Z.
            switch(i) {
                case 0:
                    ch='b';
                    c=new Color(255,0,0,128);
                    break;
                case 1:
                    ch='z';
                    c=new Color(0,255,0,128);
                    break;
                case 2:
                    ch='B';
                    c=new Color(0,0,255,128);
                    break;
                default:
                    ch='Z';
                    c=new Color(255,255,255,128);
                    break;
            }
            dm.addOverlay(ov,c,ch);
		}
        loading_frame.show();
	}

}
