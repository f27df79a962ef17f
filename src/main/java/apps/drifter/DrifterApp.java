package apps.drifter;

/**
    drifter - Searches for translational motions between long/short echo images.
    <p>
    For every slice, one image is shifted along the row direction over a range
    of displacements, and the mutual information of the joint histogram is
    recorded for each shift.  A single monotone track of shifts over the slice
    profile is then chosen.  With the fix option the long-echo image is written
    out with that track applied.  Shifted rows wrap around the slice edges.

    @see cj.appkit.AppKit
 */
public class DrifterApp {
	/**
	 * Entry point; all parsing and processing run in DrifterKit through the main it inherits from
	 * AppKit.
	 */
	public static void main(String argv[]) { (new DrifterKit()).main(argv); }
}
