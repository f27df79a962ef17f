/*
 * Displays a histogram of an MRI volume's values in a resizable window. main() resolves a file
 * name from the arguments or a file chooser, and reads the file while a small loading window is
 * shown. It then places a HistDispApp panel built with 113 bins in a frame. The constructor stores
 * the volume and calls initHistogram, which bins the volume and turns bins and counts into x/y
 * points for two data sets, one drawn as a line and one as markers. Typing '+' or '-' calls
 * initHistogram again, which refills those same data sets instead of rebuilding the axes.
 */
package apps.histdisp;

import cj.fileformats.MRIFile;
import cj.volume.MCVolume;
import cj.volume.measure.Histogram;

import graph.Axis;
import graph.DataSet;
import graph.Graph2D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Shows a histogram of the data values in an MRI volume.
 *
 **/
class HistDispApp
extends
Graph2D
implements
KeyListener, MouseListener, MouseMotionListener
{

	/**
	 * Both data sets hold the same bin/count points; data1 stays null until the first
	 * initHistogram call, and a non-null data1 tells later calls that the axes already exist.
	 */
	DataSet data1 = null, data2 = null;
	Axis xaxis = null, yaxis=null;

    /**
     * Volume whose values are binned again on every initHistogram call.
     */
    MCVolume mcvolume=null;
    Histogram histogram = null;	// main histogram

    /** Display help on command line options
     */
    public static void help() {
	System.out.println("dispmri [options] [{filename|directory}]");
	System.out.println("Options:");
	System.out.println("\t[-h | --help] - Display this help.");
	System.out.println("This will display any MIF3/MIF4/BFF/TBF or raw data file.");
}

    // =================== main() =====================
    /** Static main() method, handles parsing of command line arguments
     */
public static void main(String args[]) {
    String filename="";
    boolean help_flag=false;

    // With no arguments the current directory is used, which opens the chooser below; otherwise
    // every argument is checked for -h/--help and the last argument is always taken as the file
    // name, so 'a.mif -h' sets the help flag.
    if (args.length==0) filename="./";
    else if (args.length==0) filename=args[0];
    else {
	int param_num=0;
	do {
	    if (args[param_num].compareTo("--help")==0
		|| args[param_num].compareTo("-h")==0) help_flag=true;
	    param_num++;
	} while (param_num < args.length);
	filename = args[args.length-1];
    }

    if (help_flag) { help(); System.exit(0); }

    // ask for filename if directory was given
    if (new File(filename).isDirectory()) {
	// A directory, including the default './', is resolved to one chosen entry; cancelling exits,
	// and the chooser also allows picking another directory.
	JFrame dialogFrame = new JFrame("Show image"); // for modal dialog
	dialogFrame.setFont(new java.awt.Font("Helvetica",Font.PLAIN,12));
	JFileChooser fd = new JFileChooser(filename);
	fd.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	fd.setFont(new java.awt.Font("Helvetica",Font.PLAIN,12));
	int returnVal = fd.showOpenDialog(dialogFrame);
	if(returnVal == JFileChooser.CANCEL_OPTION) System.exit(0);
	filename=fd.getSelectedFile().getAbsolutePath();
    }

    // pop up a loading dialog
    JFrame loading_frame = new JFrame();
    JTextArea loading_dialog = new JTextArea("Loading "+filename);
     loading_dialog.setFont(new Font("helvetica",Font.BOLD,14));
    loading_frame.getContentPane().add(loading_dialog);
    loading_frame.setResizable(false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    loading_frame.setSize(300,50);
    // Centres the 300x50 window, e.g. a 1920x1080 screen puts its top-left corner at (810, 515).
    loading_frame.setLocation((screenSize.width/2)-150,
			      (screenSize.height/2)-25);
    loading_frame.pack();
    loading_frame.show();

    // read the file
    MRIFile mriFile = MRIFile.readMRIFile(filename);

    // kill the dialog
    loading_frame.dispose();

    // The variable is reused for the main window, whose close button exits the program; the key
    // and mouse listeners go on this frame, so keys typed while it has focus reach keyTyped.
    loading_frame = new JFrame(filename);
    loading_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    HistDispApp dm = new HistDispApp(mriFile.getMCVolume(),113);
    loading_frame.getContentPane().add(dm);
    loading_frame.addKeyListener(dm);
    loading_frame.addMouseListener(dm);
    loading_frame.addMouseMotionListener(dm);
    loading_frame.setBackground(Color.white);
    loading_frame.setResizable(true);
    loading_frame.setSize(400,200);
    loading_frame.show();
}			// main()

public HistDispApp( MCVolume mm_in, int nbins) {
    histogram = new Histogram();
    mcvolume = mm_in;
    initHistogram(nbins);
}

public HistDispApp( MCVolume mm_in) {

    histogram = new Histogram();
    mcvolume = mm_in;
    initHistogram(-1);
}


public void initHistogram( int nbins) {
    System.out.println("Called initHistogram with "+nbins+" bins");

    // -1 selects the Histogram overload without a bin count; both calls pass the same fixed 200.0f
    // and Integer.MAX_VALUE arguments.
    if (nbins==-1)
	histogram.histogram(mcvolume,200.0f,Integer.MAX_VALUE);
    else
	histogram.histogram(mcvolume,200.0f,Integer.MAX_VALUE,nbins);

    // convert bins/count to graph2d
    float[] bins = histogram.getBins();
    float[] counts = histogram.getCounts();
    // Interleaves the two arrays into x/y pairs, e.g. bins {0,10} and counts {5,3} give
    // {0,5,10,3}, so the point count passed on is bins.length.
    double[] data = new double[2*bins.length];
    int ii, jj=0;
    for (ii=0; ii<bins.length; ii++) {
	data[jj] = bins[ii];
	data[jj+1] = counts[ii];
	jj+=2;
    }

    if (data1 != null) {	// '+' and '-' refill the data sets already shown
	data1.deleteData(); data1.append(data,bins.length);
	data2.deleteData(); data2.append(data,bins.length);
	repaint();
	return;
    }

    // Reached only on the first call: configures the plot, creates the two data sets and attaches
    // both to each axis.
    setPreferredSize (new Dimension (400, 200));
    drawzero = true;
    drawgrid = true;
    borderTop = 20;
    borderRight = 40;
    setBackground (Color.white);

    data1 = loadDataSet(data,bins.length); data1.linecolor = new Color(0,0,0);
    data2 = loadDataSet(data,bins.length);
    data2.linestyle = 0;	// no line, markers only
    data2.marker = 1;
    data2.markerscale = 1.5;
    data2.markercolor = new Color(0,0,0);

    xaxis = createAxis( Axis.BOTTOM );
    xaxis.attachDataSet( data1); xaxis.attachDataSet( data2);
    xaxis.setTitleText ("Bins");
    xaxis.setTitleFont (new Font ("TimesRoman", Font.PLAIN, 12));
    xaxis.setLabelFont (new Font ("Helvetica", Font.PLAIN, 10));

    yaxis = createAxis( Axis.LEFT );
    yaxis.attachDataSet( data1); yaxis.attachDataSet( data2);
    yaxis.setTitleText ("Counts");
    yaxis.setTitleFont (new Font ("TimesRoman", Font.PLAIN, 12));
    yaxis.setLabelFont (new Font ("Helvetica", Font.PLAIN, 10));
}

 // =================== MouseListener methods =======================
    public void mouseDragged(MouseEvent e) {
    }

    /**
     * The mouse handlers have empty bodies, so mouse input on the frame changes nothing.
     */
    public void mouseMoved(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseClicked(MouseEvent e) {

    }


    // =================== KeyListener methods =======================
    public void keyReleased(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * '+' and '-' rebuild the histogram from the current bin count plus or minus 10 (at least 1),
     * 'q' quits, and other keys are ignored.
     */
    public void keyTyped(KeyEvent e) {
	char c=e.getKeyChar();

	// For example, with 113 bins '+' asks for 123, and at 5 bins '-' asks for 1 because of the
	// lower clamp.
	switch (c) {
	case '+':
	  initHistogram(histogram.getBins().length+10);
	  break;
	case '-':
	  initHistogram(Math.max(1,histogram.getBins().length-10));
	  break;
	case 'q': System.exit(0); break;
	}
    }
    // ========================================================

}
