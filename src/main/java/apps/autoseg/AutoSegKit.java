/*
 * Segments a volume into tissue classes, using a ROI list of basis points stored beside the input
 * file. filter derives the ROI path from the inherited filename and loads the list. It then hands
 * the volume, the ROIs and four tissue labels to Classify, and returns the volume Classify
 * produces instead of the input. The pre-grown option tells Classify to use grown lesions and
 * lowers the first ConvexP argument from 4 to 3.
 */
package apps.autoseg;

import cj.appkit.AppKit;
import cj.appkit.FilterAppKit;
import cj.math.convexp.ConvexP;
import cj.roi.ROIList;
import cj.utilities.MIFName;
import cj.volume.MCVolume;
import cj.volume.process.Classify;

final class AutoSegKit extends FilterAppKit
	{
	boolean	useGrown = false;

	public String getAppName () { return "autoseg"; }
	public String getDialogName () { return "Load dual MIF"; }

	public String getOutputSuffix() { return "_seg"; }
	public String getComment() { return "autoseg"; }

	protected void moreOpts()
		{
		addOpt_noArg("pre-grown",'g',"Use pre-grown lesions from ROI file");
		}

	protected boolean parseArg(int optchar)
		{
		switch (optchar)
			{
			case 'g':
				useGrown = true;
				break;
			default:
				return false;
			}

		return true;
		}

	public void help()
		{
		System.out.println("autoseg [options] C0910D01.MIF ...");
		printOptions();
		System.out.println("Basis points are loaded from C0910S01.roi.");
		}

	public final void printArgs()
		{
		}

	public final void initParams(MCVolume in)
		{
		}

	public final MCVolume filter(MCVolume v)
		{
		MIFName mn = new MIFName(filename);

		// Filenames
		String roistr = mn.recode('S').getRelatedPath(".roi");

		// Read ROIList
		if (verbose > 0)
			System.out.println("Reading "+roistr+"...");
		ROIList rl = new ROIList(roistr);
	
		// Set up statistical variables
		ConvexP cp = new ConvexP(useGrown ? 3 : 4,2);
		String[] tl = { "wm", "gm", "csf", "les" };
	
		// Start the magic!
		Classify cl = new Classify(v,cp,rl,tl,useGrown);
		MCVolume out = cl.filter();
	
		if (verbose > 0)
			System.out.println("\nDone!");
		if (verbose > 1)
			AppKit.memStatus(System.out,true);

		return out;
		}
	}
