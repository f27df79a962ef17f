import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Class to keep track of gradients the should be ignored.
 *<p>
 * Often there are certain gradients that should be ignored for various reasons.
 * This class takes a user input list of gradients to ignore and lets
 * the various tools know which gradients they should use.
 */
class GradientsIgnore{

    /**
     * Indexed [slice][direction]. True means that pair is ignored.
     */
    private boolean[][] gradientsIgnore = null;

    /**
     * Constructor that ignores none of the gradients.
     * @param nslices The number of slices.
     * @param ndirections The number of gradient directions.
     */
    public GradientsIgnore(int nslices, int ndirections){
	init(nslices, ndirections);
    }

    /**
     * Constructor that initializes gradients to ignore.
     * @param nslices The number of slices.
     * @param ndirections The number of gradient directions.
     * @param list A String containing the list of gradients to ignore.
     */
    public GradientsIgnore(int nslices, int ndirections, String list){
	init(nslices, ndirections);
	ignoreGradients(list);
    }

    /**
     * Initialize gradientsIgnore.
     *<p>
     * This function initializes gradientsIgnore to false.
     * @param nslices The number of slices.
     * @param ndirections The number of gradient directions.
     */
    private void init(int nslices, int ndirections){
	// Every slice gets its own array of ndirections flags, all initially false.
	gradientsIgnore = new boolean[nslices][];
	for(int ii = 0; ii < nslices; ii++){
	    gradientsIgnore[ii] = new boolean[ndirections];
	    // Initialize everything to not ignored.
	    Arrays.fill(gradientsIgnore[ii], false);
	}
    }

    /**
     * Whether to ignore slice slice, gradient dir.
     * @param slice The slice number.
     * @param dir The gradient direction.
     * @return Returns Whether slice slice, gradient dir is to be ignored.
     */
    public final boolean ignoreQ(int slice, int dir){
	// Indices are zero-based. Values outside the ranges given to init throw.
	return gradientsIgnore[slice][dir];
    }

    /**
     * Instructs class to ignore gradients.
     * @param list String of gradient numbers.
     */
    public final void ignoreGradients(String list){
	// A null list leaves every gradient in use.
	if(list == null){
	    return;
	}
	int[][] toign = parseNumberList(list);
	for(int sl = 0; sl < toign.length; sl++){
	    for(int gi = 0; gi < toign[sl].length; gi++){
		// Flags are only ever set, never cleared, so duplicate entries do no harm.
		gradientsIgnore[sl][toign[sl][gi]] = true;
	    }
	}
    }
    
    /**
     * The list holds comma-separated items of the form "G" or "G:S", where G and S are numbers or
     * dash ranges. A bare G applies to every slice. For example, "3, 5-7:0-1" ignores gradient 3
     * everywhere and gradients 5, 6 and 7 in slices 0 and 1. More than one colon exits.
     */
    private int[][] parseNumberList(String nums){
	int nslices = gradientsIgnore.length;
	ArrayList<ArrayList<Integer> > arrlist = new ArrayList<ArrayList<Integer> >(nslices);
	int[][] toRemove = new int[nslices][];

	for(int sl = 0; sl < nslices;sl++){
	    arrlist.add(sl,new ArrayList<Integer>(1));
	}
	Pattern comma = Pattern.compile(",");
	Pattern colon = Pattern.compile(":");

	String[] things = comma.split(nums);
	for(int ii = 0; ii < things.length; ii++){
	    // Trimming allows spaces around commas.
	    things[ii] = things[ii].trim();
	    String[] colond = colon.split(things[ii]);
	    if(colond.length == 1){
		// toremove all
		int[] gradients = parseDash(colond[0]);
		for(int sl = 0; sl < nslices; sl++){
		    for(int gi = 0; gi < gradients.length; gi++){
			arrlist.get(sl).add(gradients[gi]);
		    }
		}
	    }else if(colond.length == 2){
		// remove specific parts
		int[] gradient = parseDash(colond[0]);
		int[] slices = parseDash(colond[1]);
		for(int sl = 0; sl < slices.length; sl++){
		    if(slices[sl] >= nslices){
			System.out.println(nums+" is not properly formatted.");
			System.exit(0);
		    }
		    for(int gi = 0; gi < gradient.length; gi++){
			// Slice numbers index arrlist directly, so they must lie in 0..nslices-1.
			arrlist.get(slices[sl]).add(gradient[gi]);
		    }
		}
	    }else{
		System.out.println(nums+" is not properly formatted.");
		System.exit(0);
	    }
	}

	// Now turn back into a 2D array.
	for(int sl = 0; sl < nslices; sl++){
	    int[] grads = new int[arrlist.get(sl).size()];
	    for(int ii = 0; ii < arrlist.get(sl).size(); ii++){
		grads[ii] = arrlist.get(sl).get(ii);
	    }
	    toRemove[sl] = new int[grads.length];
	    System.arraycopy(grads,0,toRemove[sl],0,grads.length);
	}
	return toRemove;
    }

    /**
     * Parses a String into a list of integers.
     * @param arg Things like 1 or 5-7
     * @return An int[] of numbers represented by String arg.
     */
    public final int[] parseDash(String arg){
	int[] toreturn = null;
	Pattern dash = Pattern.compile("-");
	// Splitting on '-' reads a leading minus as a separator, so negative numbers end in the
	// not-a-number exit.
	String[] things = dash.split(arg);
	if(things.length == 1){
	    toreturn = new int[1];
	    try {
		// A token that is not a number prints a message and exits the JVM.
		toreturn[0] = Integer.parseInt(things[0]);
	    }catch(NumberFormatException e){
		System.out.println("Nope, "+arg+" is not a number.");
		System.exit(0);
	    }
	} else if(things.length == 2){
	    int start = 0;
	    int end = 0;
	    try {
		start = Integer.parseInt(things[0]);
	    }catch(NumberFormatException e){
		System.out.println("Nope, "+arg+" is not a number.");
		System.exit(0);
	    }
	    try {
		end = Integer.parseInt(things[1]);
	    }catch(NumberFormatException e){
		System.out.println("Nope, "+arg+" is not a number.");
		System.exit(0);
	    }

	    // The range is inclusive, e.g. "5-7" gives {5,6,7}. The end must not be below the start.
	    toreturn = new int[end-start+1];
	    int jj = 0;
	    for(int ii = start; ii <= end; ii++){
		toreturn[jj] = ii;
		jj++;
	    }
	} else {System.out.println("Could not parse "+arg); System.exit(0);}
	return toreturn;
    }
}
