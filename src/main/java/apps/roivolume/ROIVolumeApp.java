/*
 * Entry point that hands the command-line arguments to ROIVolumeKit's main.
 */
package apps.roivolume;

public final class ROIVolumeApp
{
    public static void main(String argv[])
    { 
	new ROIVolumeKit().main(argv); 
    }
}
