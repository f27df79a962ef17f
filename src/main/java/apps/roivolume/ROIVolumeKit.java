/*
 * Command-line tool that reads one or more ROI files and prints totals taken from the RegionList
 * read from each one. parseArg sets which columns are shown and can seed the VoxelInfo used to
 * read the first file. run then reads the positional arguments in the order given. With verbose at
 * zero it prints a tab-separated header and one row per file, using the same flags for both.
 * Otherwise it prints labelled pixel, area and volume totals and ignores the column flags.
 */
package apps.roivolume;

import cj.appkit.AppKit;
import cj.roi.RegionList;
import cj.roi.VoxelInfo;
import cj.utilities.Format;

final class ROIVolumeKit extends AppKit {

    public String getAppName() { return "roivolume"; }
    public String getDialogName() { return "Process image"; }
    
    VoxelInfo vi = new VoxelInfo();
    /**
     * Column flags for the verbose-zero table; no option sets show_full, so the full-volume column
     * stays on.
     */
    private boolean show_num_pixels = false;
    private boolean show_area = false;
    private boolean show_volume = true;
    private boolean show_full = true;

    public void help() { 
	System.out.println(getAppName() + " [options] "
			     + "<ROI filename> [<ROI filename> ...]"); 
	printOptions();
    }
    
    protected void moreOpts() {
	// The options with no short letter use the ids 800 and 801, which parseArg matches alongside
	// 'a' and 'p'.
	addOpt_noArg("volume", 800, "Hide the fractional volume of the ROIs (def: shown)." );
	addOpt_noArg("area", 'a', "Show the area of the ROIs (def: false)." );
	addOpt_noArg("pixels", 'p', 
		     "Show the number of pixels in the ROIs (def: false).");
	addOpt_reqArg("voxel-info", 801, 
		      "args: xDimension yDimension zDimension xSize ySize zSize");
    }
    
    /**
     * Returns true once an id is handled and false for any other id; --volume clears show_volume
     * rather than setting it.
     */
    protected boolean parseArg(int opt) {
	switch(opt) {
	case 'a': show_area = true; break;
	case 'p': show_num_pixels = true; break;
	case 800: show_volume = false; break;
	case 801: 
	    // Six values are read in a fixed order: three integer dimensions, then three double sizes,
	    // matching the order in the help text.
	    vi.xDimension = getIntArg("x dimension"); 
	    vi.yDimension = getIntArg("y dimension"); 
	    vi.zDimension = getIntArg("z dimension");
	    vi.xSize = getDoubleArg("x size"); 
	    vi.ySize = getDoubleArg("y size"); 
	    vi.zSize = getDoubleArg("z size");
	    break;
	default: return false;
	}
	return true;
    }

    public final void initParams() { 
	
    }
    
    public final void printArgs() {
	
    }

    public void run() {
	// The header is printed only in table mode, with the same flag tests as each row below, so the
	// column headings line up with the values.
	if(verbose == 0) {
	    System.out.print("<filename>");
	    if(show_num_pixels) System.out.print("\t<number pixels>");
	    if(show_area) System.out.print("\t<area>");
	    if(show_volume) System.out.print("\t<fracvol>");
	    if(show_full) System.out.print("\t<fullvol>");
	    System.out.println("");
	}
	for(int ii = 0; ii < otherArgs.length; ii++) {
	    String filename = otherArgs[ii];
	    // Each file is read with the voxel info taken from the previous file's list, so only the
	    // first file starts from the --voxel-info values (all -1 when the option is not given).
	    RegionList regionList = RegionList.readRegionList(filename, vi);
	    vi = regionList.getVoxelInfo();
	    if(verbose > 0) {
		System.out.println("Filename is " + filename);
		System.out.print("Total num pixels is ");
		Format.print(System.out,"%4d\n",regionList.getTotalPixels());
		System.out.println("Area ");
		Format.print(System.out,"%4.2f\n ", regionList.getTotalArea());
		System.out.println("Volume ");
		Format.print(System.out,"%4.2f\n ", regionList.getTotalVolume());
		
	    } else {
		System.out.print(filename);
		if(show_num_pixels) Format.print(System.out,"\t%4d",
						 regionList.getTotalPixels());
		if(show_area) Format.print(System.out,"\t%4.2f",
					   regionList.getTotalArea());
		if(show_volume) Format.print(System.out,"\t%4.2f",
					     regionList.getTotalVolume());
		// Full volume is pixel count times voxel volume; for example, 1000 pixels at 2.0 per voxel
		// prints 2000.00 next to the list's own fractional total.
		if(show_full) Format.print(System.out,"\t%4.2f",
					   regionList.getTotalPixels() * 
					   regionList.getVoxelVolume());
		System.out.println("");
	    }
	}
    }
}
