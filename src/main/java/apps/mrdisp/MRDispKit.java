/*
 * Loads one or more MRI files into a single multi-channel volume and shows it in a shift panel,
 * optionally with overlays. run sets up the frame and the screen size before loading, since
 * loadFile uses both. loadFile appends each file's volume to V. Overlays are read only after every
 * file is loaded, because region overlays take their dimensions from V.
 */
package apps.mrdisp;

import cj.appkit.AppKit;
import cj.fileformats.MRIFile;
import cj.roi.RegionList;
import cj.roi.VoxelInfo;
import cj.volume.MCVolume;
import cj.volume.MCVolumePanel;
import cj.volume.Volume;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;

final class MRDispKit extends AppKit
{
	boolean doScale = false;
	Vector overlays = new Vector();//overlays to display

	MCVolume V = null;
	JFrame loading_frame;
	Dimension screen;

	public String getAppName()	{ return("mrdisp"); }
	public String getDialogName(){return("Show image");}
	public void moreOpts()
	{
		addOpt_noArg("scale",'s',"scale to fit exact range of data");
		addOpt_reqArg("overlay",'o',"display another volume as overlay");
	}
	/**
	 * Returns false for options this kit does not define. Each -o is appended in order, and that
	 * order picks the overlay colour in run.
	 */
	public boolean parseArg(int c)
	{
		switch (c)
		{
			case 's':doScale=true; break;
			case 'o':overlays.add(getStringArg("overlay")); break;
			default:return(false);
		}
		return(true);
	}
	public void help()
	{
		System.out.println("mrdisp [options] [{filename|directory}]");
		printOptions();
		System.out.println("This will display any MIF3/MIF4/BFF/TBF or raw data file.");
	}

	public void run()
	{
		//Create a temporary JFrame for when the program is loading
		loading_frame = new JFrame(otherArgs[0]);
		loading_frame.setDefaultCloseOperation(JFrame.
							EXIT_ON_CLOSE);
 		screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Placeholder size, centred on the screen; loadFile resizes the frame to fit the first
		// image.
		loading_frame.setSize(261,296);
		loading_frame.setLocation(screen.width/2 - 128,
						screen.height/2 - 128);

		//Load the images
		for(int i=0;i<otherArgs.length;i++)
		{
			if (verbose > 0)System.out.println("Loading " +otherArgs[i]);
			loadFile(i,otherArgs[i]);
		}

		//Create the display
		MCVolumePanel dm = new MCShiftPanel(V, false, doScale);
		loading_frame.getContentPane().add(dm);
		dm.addKeyListener(dm);
		dm.addMouseListener(dm);
                dm.addMouseMotionListener(dm);
		dm.setSize(V.getNRows(),V.getNCols());

		//Get overlay(s)
		Volume ov = null;
		for(int i = 0; i < overlays.size(); i++)
		{
			String s = (String)overlays.get(i);
			// Names ending in .roi or .les, in any case, are read as region lists against V's
			// columns, rows and slices with 1.0 voxel sizes. Any other name is read as an MRI
			// file, and its first volume is used.
			if (s.toLowerCase().endsWith(".roi") ||
				s.toLowerCase().endsWith(".les"))
			{
				VoxelInfo vi;

				vi = new VoxelInfo();
				vi.xDimension = V.getNCols();
				vi.yDimension = V.getNRows();
				vi.zDimension = V.getNSlices();
				vi.xSize = 1.0;
				vi.ySize = 1.0;
				vi.zSize = 1.0;
				ov = RegionList.readRegionList(s, vi).getVolume();
			}
			else
			{
				MRIFile f = MRIFile.readMRIFile(s);
				ov = f.getVolume(0);
			}
			char ch;
			Color c;
			// Colour follows position in overlays: the first three get half-transparent red, green
			// and blue, and the fourth and later all share white with the label 'Z'.
			switch (i)
			{
			case 0: ch='R'; c=new Color(255,0,  0,128); break;
			case 1: ch='G'; c=new Color(0,  255,0,128); break;
			case 2: ch='B'; c=new Color(0,  0,  255,128); break;
			default: ch='Z'; c=new Color(255,255,  255,128); break;
			}
			dm.addOverlay(ov, c, ch, s);
		}

		//Display the frame with the image in it.
		loading_frame.show();
		dm.requestFocus();
	}



	public void loadFile(int index, String filename)
	{
		//Load the images of this file and add them to the volume.
		//Display a message while we are waiting.
		JTextField waiting = new JTextField("Loading "+filename+"...");
		loading_frame.getContentPane().add(waiting);
		loading_frame.setResizable(true);
		loading_frame.show();

		MRIFile file = MRIFile.readMRIFile(filename);
		MCVolume v = file.getMCVolume();

		// Only the first file sets the frame size, nCols+5 by nRows+40, centred on the screen;
		// later files keep that size.
		if (index == 0)
		{
			int nRows = v.getNRows();
			int nCols = v.getNCols();
			loading_frame.setSize(nCols+5, nRows+40);
			loading_frame.setLocation(
				screen.width/2 - nCols/2,
				screen.height/2 - nRows/2);
   		}

		file = null;	//Release the file object
		// The first file's volume becomes V, and each later one is concatenated onto it in
		// argument order.
		if (V == null)
			V = v;
		else
			V.concatenate(v);

		//Remove the "Loading ..." message when this file is loaded.
		loading_frame.getContentPane().remove(waiting);
	}
}
