import cj.appkit.AppKit;
import cj.math.jama.Matrix;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * Class to parse the gradient table.
 *<p>
 * This class parses a text file containing diffusion weighted gradient directions and
 * gradient magnitudes.  The format of the file is expected to be similar to this
 *<pre>
 *  0:         0.0000,         0.0000,         0.0000     ( 0.0 )
 *  1:     -0.7071065,         0.7071065,         0.0000     ( 1.0 )
 *  2:     -0.7071073,        -0.0003516,         0.7071073     ( 1.0 )
 *  3:      0.0003485,        -0.7071056,        -0.7071056     ( 1.0 )
 *</pre>
 *<p>
 * Where the first three columns are x, y and z gradients.
 */
public class Gradients {
    private String filename = null;
    private int verbose = 0;
    /**
     * Rows follow the order of matching lines in the file. The leading index numbers are not used.
     */
    private Matrix gradients = null; // Ndirections x 3
    private int[] reference_indices = null;
    private int[] direction_indices = null;

    /**
     * Default Constructor.
     */
    public Gradients(){
    }
    
    /**
     * Constructor.
     * @param filename The name of the file containing the gradient table.
     */
    public Gradients(String filename){
	// Parses the file at construction time.
	readGradients(filename);
    }

    /**
     * Gets the gradient table.
     * @return An Ngradients by 3 matrix of gradient directions.  Rows correspond to a particular gradient.
     */
    public final Matrix getGradients(){
	// Returns the field itself, so callers share the matrix. It is null until readGradients runs.
	return gradients;
    }

    /**
     * Gets the indices of gradients deemed to be reference gradients.
     * Reference gradients are all zeros.
     * @return A list of indices of the gradients table that are reference scans.
     */
    public final int[] getReferenceIndices(){
	return reference_indices;
    }

    /**
     * Gets the indices of gradients deemed to be diffusion weighted gradients.
     * Diffusion weighted gradients are non-zero and the absolute values of their elements sum to less than 4.
     * @return A list of indices of the gradients table that are diffusion weighted gradients.
     */
    public final int[] getDirectionIndices(){
 	return direction_indices;
    }

    /**
     * Reads in gradients from a file.
     *<p>
     * This function reads in gradients from a file.  The format is expected to be similar to this
     *<pre>
     *  0:         0.0000,         0.0000,         0.0000     ( 0.0 )
     *  1:     -0.7071065,         0.7071065,         0.0000     ( 1.0 )
     *  2:     -0.7071073,        -0.0003516,         0.7071073     ( 1.0 )
     *  3:      0.0003485,        -0.7071056,        -0.7071056     ( 1.0 )
     *</pre>
     * @param filename The name of the file containing the gradient table.
     */
    public void readGradients(String filename){
	// Needs an index and colon, then three comma-separated fields made only of digits, '-' and
	// '.'. The rest of the line, such as "( 1.0 )", is ignored. Lines that do not match are
	// skipped.
	Pattern pattern = Pattern.compile("\\s*\\d+:\\s*([\\-0-9\\.]*)\\s*,\\s*([\\-0-9\\.]*)\\s*,\\s*([\\-0-9\\.]*).*");
	ArrayList<Double> gx_vec = new ArrayList<Double>(30);
	ArrayList<Double> gy_vec = new ArrayList<Double>(30);
	ArrayList<Double> gz_vec = new ArrayList<Double>(30);
	ArrayList<Integer> ref_arr = new ArrayList<Integer>(30);
	ArrayList<Integer> dir_arr = new ArrayList<Integer>(30);

	ImageInputStream ldis = AppKit.openRead(filename);

	String line = new String();
	boolean done = false;
	boolean found_begin = false;
	// The loop stops at end of stream (null line) or on an I/O error. Rows read so far are kept.
	do{
	    try{
		line = ldis.readLine();
		if(line != null){
		    Matcher matcher = pattern.matcher(line);
		    if(matcher.matches()){
			gx_vec.add(new Double(matcher.group(1)));
			gy_vec.add(new Double(matcher.group(2)));
			gz_vec.add(new Double(matcher.group(3)));
		    }
		}
	    }catch(EOFException e){
		done = true;
	    }catch(IOException e){
		done = true;
	    }
	}while(!done && line != null); // check to see if we reached the end of the file.
	try{
	    ldis.close();
	}catch(IOException e){
	    System.out.println(e);
	}

	// One row per matched line. No matches give a 0x3 matrix and empty index arrays.
	gradients = new Matrix(gx_vec.size(), 3);
	for(int ii=0; ii< gx_vec.size();ii++){
	    double gx = gx_vec.get(ii);
	    double gy = gy_vec.get(ii);
	    double gz = gz_vec.get(ii);
	    gradients.set(ii, 0, gx);
	    gradients.set(ii, 1, gy);
	    gradients.set(ii, 2, gz);
	    // check to see if this is a reference scan.
	    if(Math.abs(gx)+Math.abs(gy)+Math.abs(gz) == 0){
		ref_arr.add(ii);
	    } else if(Math.abs(gx)+Math.abs(gy)+Math.abs(gz) < 4){
		dir_arr.add(ii);
	    }
	}
	// Save the indices of the two types.
	reference_indices = new int[ref_arr.size()];
	for(int ii=0;ii<reference_indices.length;ii++){
	    reference_indices[ii] = ref_arr.get(ii);
	}
	direction_indices = new int[dir_arr.size()];
	for(int ii=0;ii<direction_indices.length;ii++){
	    direction_indices[ii] = dir_arr.get(ii);
	}
	// The table prints only when verbose exceeds 2.
	if(verbose>2){
	    System.out.println("Gradient table is "+gradients.getRowDimension()+" by "+gradients.getColumnDimension());
	    gradients.print(3,3);
	}
    }

} // end of class Gradients
