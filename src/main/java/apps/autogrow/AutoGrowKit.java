package apps.autogrow;

import cj.appkit.AppKit;
import cj.fileformats.MRIFile;
import cj.math.convexp.ConvexP;
import cj.roi.POI;
import cj.roi.ROI;
import cj.roi.ROIList;
import cj.volume.MCVolume;
import cj.volume.measure.RegionGrow;

/**
 * Grows lesion regions from seed ROIs and writes the grown regions back to a new ROI file.
 */
final class AutoGrowKit extends AppKit
	{
	private boolean compatMode	= false;

	public String getAppName () { return "autogrow"; }
	public String getDialogName () { return "Load dual MIF"; }

	public void help()
		{
		System.out.println("autogrow [options] C0910D01.MIF ...");
		printOptions();
		System.out.println("Basis points are loaded from C0910S01.roi.");
		System.out.println("Grown lesions are saved to C0910S01G.roi.");
		}

	protected void moreOpts()
		{
		addOpt_noArg("les",'l',
			"Use lesion points as grow points (old style).");
		}

	protected boolean parseArg(int optchar)
		{
		switch (optchar)
			{
			case 'l':
				// Compatibility mode
				// Use "les" as basis points
				compatMode = true;
				break;
			default:
				return false;
			}

		return true;
		}

	public final void run()
		{
		if (verbose > 0)
			{
			if (compatMode)
				System.out.println("Using compatibility mode.");
			else
				System.out.println("Using lesion grow point mode.");
			}

		String[] argv = otherArgs;
		for (int ii = 0; ii < argv.length; ii++)
			{
			String MIFname = argv[ii];

			// Filenames
			String ROIin, ROIout;
			// Names are cut by position, so the MIF name needs at least 7 characters or substring
			// throws. For "C0910D01.MIF" (length 12), pre is "C0910" and post is "01". That gives
			// "C0910S01.roi" in and "C0910S01G.roi" out.
			int l = MIFname.length();
			String pre = MIFname.substring(0,l-7);
			String post = MIFname.substring(l-6,l-4);
			ROIin = pre+"S"+post+".roi";
			ROIout = pre+"S"+post+"G.roi";

			// Read MCVolume and ROIList
			if (verbose > 0)
				System.out.println("Reading "+MIFname+"...");
			MRIFile mf = MRIFile.readMRIFile(MIFname);
			ROIList rl = new ROIList(ROIin);
			MCVolume v = mf.getMCVolume();
	
			// Set up region growing
			ConvexP cp = new ConvexP(4,2);
			String[] tl = { "les", "csf", "gm", "wm" };
			RegionGrow rg = new RegionGrow(v,cp,rl,tl);
	
			// Find points
			ROI[] R;
			// Compatibility mode seeds from "les" ROIs; otherwise only "les.g" grow points are
			// used.
			R = rl.findAllUser(compatMode ? "les" : "les.g");
	
			// Grow lesions...
			POI p = new POI();
			if (verbose>0)
				{
				System.out.print("Found "+R.length+" lesion ");
				System.out.println(compatMode?"points.":"grow points.");
				}

			for (int i = 0; i < R.length; i++)
				{
				// Get a POI and grow
				R[i].getPOI(0,p);
				ROI r = rg.grow(p.x,p.y,p.z,"les");
	
				// A null region stops all remaining seeds for this file. Regions already added are
				// still written.
				if (r == null)
					// Too large or stuff. Quick exit
					break;

				int n = r.size();

				if (verbose>0)
					{
					// Progress mark by region size: under 5, 20, 100, 500, 2000, or larger.
					if (n<5)
						System.out.print(".");
					else if (n<20)
						System.out.print(",");
					else if (n<100)
						System.out.print(":");
					else if (n<500)
						System.out.print(";");
					else if (n<2000)
						System.out.print("=");
					else
						System.out.print("#");

					System.out.flush();
					}

				// Save the ROI if it is at least
				// the size of a minimum lesion
				if ( n >=5 )
					{
					if (!compatMode)
						{
						// Search current lesion ROIs to see if
						// this lesion is contained within one of them.
						// If so, wait until next POI in this lesion.
						//
						// If not, set this to be a POI-generated ROI,
						// add to list as if nothing had happened.
						boolean already = false;
						String s1 = r.getComments();
						// rl already holds regions added earlier in this loop. A later seed inside
						// one of them is therefore skipped instead of giving a duplicate region.
						ROI[] RP = rl.findAllWithComment("les",s1);

						for (int j = 0; j < RP.length; j++)
							if (RP[j].contains(p.y,p.x,p.z))
								{
								already = true;
								break;
								}

						if (already)
							continue;

						r.setAssociation(R[i]);
						}

					// In compatibility mode every region of 5 or more points is added, with no
					// containment check.
					rl.add(r);
					}
				}

			if (verbose > 0)
				System.out.println("\nDone!");
			if (verbose > 1)
				memStatus(System.out,true);

			// The output file is written even when no region was added.
			rl.write(ROIout);
			}
		}
	}
