/*
 * Opens a multi-channel BFF image for display. The file name comes from the last argument other
 * than a help flag. If no name is given, or the name is a directory, a file chooser opens there
 * instead. The file is then loaded, shown, and passed with its TE to DisplayMCVolume.
 */
package apps.nnlsdisp;

import cj.fileformats.BFF;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

class Test {
    public static void main(String[] args) {
	String filename = "";

	if(args.length > 0) {
	    int argnum = 0;
	    do {
		if (args[argnum].equals("-help") || args[argnum].equals("--help")) {
		    System.out.println("java Test <filename>.bff");
		    System.exit(0);
		}
		else  {
		    // Each argument overwrites the previous one, so the last argument wins.
		    filename = args[argnum];
		}
		argnum++;
	    } while (argnum < args.length);	
	} 

	// An empty name becomes the current directory, so the chooser opens there.
	if (filename.compareTo("") == 0) filename = "./";
	if(new File(filename).isDirectory() ) {
	    //here we will open a dialog and wait for the file-name!
	    JFrame dialogFrame = new JFrame("Show image");
	    JFileChooser fd = new JFileChooser(filename);
	    int returnVal = fd.showOpenDialog(dialogFrame);
	    if (returnVal == JFileChooser.CANCEL_OPTION) System.exit(0);
	    try {
		// If the path can't be resolved, filename stays the directory name.
		filename = fd.getSelectedFile().getCanonicalPath();
	    }
	    catch (IOException e) {	
	    }
	}       	
	
	BFF b = new BFF(filename);
	b.show();
	new DisplayMCVolume(filename, b.getMCVolume(), b.getTE());
    }
}
