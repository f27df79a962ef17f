/*
 * Reads one MIF volume, resamples its first channel through a rotation and a translation, and
 * writes the result to a new file named with a suffix. parseArg fills the shared fields from
 * direct options, from a parameter file, from an RDF file, or from a reference MIF. run calls pre,
 * which fills any output size or dimension still negative from the input, configures a
 * VolumeResampler and writes the result. filter and initParams do nothing, so all work happens in
 * pre.
 */
package apps.resample;

import cj.appkit.FilterAppKit;
import cj.fileformats.MIF4;
import cj.math.interpolate.InterpolateRow;
import cj.math.transform.TransformAffine;
import cj.utilities.MIFName;
import cj.volume.MCVolume;
import cj.volume.Volume;
import cj.volume.VolumeResampler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

final class ResampleKit extends FilterAppKit
{
	private String output_suffix = "R";
	private String comment = "";
	private VolumeResampler resampler = null;
	
	private double rx = 0.0 , ry = 0.0 , rz = 0.0; // Rotation
	private double tx = 0.0 , ty = 0.0 , tz = 0.0; // Translation
	/**
	 * A negative entry means unset, and pre replaces it with the input's voxel size in the same
	 * axis. Values are in the MIF's stored units divided by 1000.
	 */
	private double[] os = { -1.0, -1.0, -1.0 }; // Output Size
	/**
	 * -1 means unset; pre takes the input's column, row or slice count for that axis.
	 */
	private int odx = -1, ody = -1, odz = -1; // Output Dimensions
	private String xInterp = "sinc", yInterp = "sinc", zInterp = "linear"; // interpolators
	
	public String getAppName() { return "resample"; }
	public String getDialogName() { return "Process image"; }
	public String getOutputSuffix() { return output_suffix; }
	public String getComment() { return comment; }
	
	protected void moreOpts()
	{
		addOpt_reqArg("output-suffix", 800, "Output suffix (def: 'R').");
		addOpt_reqArg("rx", 801, "Rotation around X (def: 0 degrees).");
		addOpt_reqArg("ry", 802, "Rotation around Y (def: 0 degrees).");
		addOpt_reqArg("rz", 803, "Rotation around Z (def: 0 degrees).");
		addOpt_reqArg("tx", 804, "Translation around X (def: 0).");
		addOpt_reqArg("ty", 805, "Translation around Y (def: 0).");
		addOpt_reqArg("tz", 806, "Translation around Z (def: 0).");
		addOpt_reqArg("ix", 807, "Interpolator in X direction (def: sinc).");
		addOpt_reqArg("iy", 808, "Interpolator in Y direction (def: sinc).");
		addOpt_reqArg("iz", 809, "Interpolator in Z direction (def: linear).");
		addOpt_reqArg("osx", 810, "Output voxel size in X direction (def: ).");
		addOpt_reqArg("osy", 811, "Output voxel size in Y direction (def: ).");
		addOpt_reqArg("osz", 812, "Output voxel size in Z direction (def: ).");
		addOpt_reqArg("odx", 813, "Output dimension in X direction (def: ).");
		addOpt_reqArg("ody", 814, "Output dimension in Y direction (def: ).");
		addOpt_reqArg("odz", 815, "Output dimension in Z direction (def: ).");
		addOpt_reqArg("odz", 815, "Output dimension in Z direction (def: ).");
		addOpt_reqArg("like", 816, "Output same voxel size and dimension as <arg>");
		addOpt_reqArg("param", 'p', "The parameter file.");
		addOpt_reqArg("rdf-file", 'r', "The RDF file.");
	}

	protected boolean parseArg(int c)
	{
		switch (c)
		{
		case 'p':
			readParams(getStringArg("param file"));
			break;
		case 'r':
			readRDF(getStringArg("RDF file"));
			break;
		case 800:
			output_suffix = getStringArg("suffix");
			break;
		case 801:
			rx = getDoubleArg("rotation X");
			break;
		case 802:
			ry = getDoubleArg("rotation Y");
			break;
		case 803:
			rz = getDoubleArg("rotation Z");
			break;
		case 804:
			tx = getDoubleArg("translation X");
			break;
		case 805:
			ty = getDoubleArg("translation Y");
			break;
		case 806:
			tz = getDoubleArg("translation Z");
			break;
		case 807:
			xInterp = getStringArg("interpolator X");
			break;
		case 808:
			yInterp = getStringArg("interpolator Y");
			break;
		case 809:
			zInterp = getStringArg("interpolator Z");
			break;
		case 810:
			os[0] = getDoubleArg("Output Size X");
			break;
		case 811:
			os[1] = getDoubleArg("Output Size Y");
			break;
		case 812:
			os[2] = getDoubleArg("Output Size Z");
			break;
		case 813:
			odx = getIntArg("Output Dimension X");
			break;
		case 814:
			ody = getIntArg("Output Dimension Y");
			break;
		case 815:
			odz = getIntArg("Output Dimension Z");
			break;
		// Copies voxel sizes and dimensions from another MIF so the output matches its grid. Each
		// field is overwritten, so a later osx or odx option still replaces the copied value.
		case 816:
			MIF4 m1 = new MIF4 (getStringArg("likewise MIF"));
			// MIF stores sizes as integer thousandths, so a stored 1500 becomes 1.5 here.
			os[0] = m1.GetPixelX() / 1000.0;
			os[1] = m1.GetPixelY() / 1000.0;
			os[2] = m1.GetSliceThick() / 1000.0;
			odx = m1.getMCVolume().getNCols();
			ody = m1.getMCVolume().getNRows();
			odz = m1.getMCVolume().getNSlices();
			break;
		default:
			return false;
		}
				
		return true;
	}
	
	public void initParams( MCVolume v )
	{
		// Ignore
	}
	
	public final void run()
	{
  	pre();
  }

  /**
   * Returns its input unchanged, because the resampling is done entirely in pre.
   */
  public final MCVolume filter(MCVolume v)
  {
  	return v;
  }

  public final void printArgs()
  {
  }
  
  public final void pre()
  {
  		// otherArgs[0] is the input path. An invalid name exits with status -1 before anything is
  		// read.
  		MIFName mn = new MIFName(otherArgs[0]);
  		if (!(mn.isValid()))
  		{
  			System.out.println("Invalid MIF name " + otherArgs[0]);
  			System.exit(-1);
  		}
  	
  		// The output path is the input name with output_suffix appended, which is 'R' unless
  		// overridden.
  		String outfile = mn.append(output_suffix).getFile().toString();
  	
  		MIF4 m1 = new MIF4 (otherArgs[0]);
  		 		
  		double[] vx1 = new double [3];
  		
  		vx1[0] = m1.GetPixelX() / 1000.0;
  		vx1[1] = m1.GetPixelY() / 1000.0;
  		vx1[2] = m1.GetSliceThick() / 1000.0;
  		
  		// Only channel 0 of the input is resampled. Its voxel sizes tell the resampler the input
  		// spacing.
  		resampler =  new VolumeResampler(m1.getMCVolume().getVolume(0), vx1);

			// A dimension still negative after option parsing falls back to the input's own count,
			// so the default output grid matches the input.
			if (odx < 0)  odx = m1.getMCVolume().getNCols();
			if (ody < 0)  ody = m1.getMCVolume().getNRows();
			if (odz < 0)  odz = m1.getMCVolume().getNSlices();
			
			if (os[0] < 0.0)  os[0] = vx1[0];
			if (os[1] < 0.0)  os[1] = vx1[1];
			if (os[2] < 0.0)  os[2] = vx1[2];
			
			// The arguments go in the order rows, columns, slices, so ody comes before odx.
			resampler.setDimensions(ody,odx,odz);
			resampler.setOutputVoxelSize(os);
			
			resampler.setRotationX(rx);
			resampler.setRotationY(ry);
			resampler.setRotationZ(rz);
			
			resampler.setTranslationX(tx);
			resampler.setTranslationY(ty);
			resampler.setTranslationZ(tz);
						  
			// Interpolators
			
			try
			{
				// Each name is passed to createInterpolator. A name it does not support throws
				// UnsupportedOperationException, which prints the error and exits with -1.
				resampler.setColInterpolator(InterpolateRow.createInterpolator(xInterp));
				resampler.setRowInterpolator(InterpolateRow.createInterpolator(yInterp));
				resampler.setSliceInterpolator(InterpolateRow.createInterpolator(zInterp));
			}
			catch (UnsupportedOperationException e)
			{
				System.out.println(e); System.exit(-1);
			}
			
			
		
			// The resampled volume is requested only after all dimensions, sizes, transform
			// parameters and interpolators have been set.
			Volume out = resampler.getVolume();
			
			System.out.println(os[0] + " " + os[1] + " " + os[2] + " " + odx + " " + ody + " " + odz);
			
			// Wraps the result in a new single-channel MCVolume with the output's row, column and
			// slice counts.
			MCVolume v = new cj.volume.MCVolume(out.getNRows(), out.getNCols(),
		  	out.getNSlices(), 1);
		  	
		 	v.setVolume(out, 0);
		 				
			// The input's MIF object is reused for output, with its volume and voxel sizes
			// replaced before writing.
			m1.setMCVolume(v);
		
			// Converts back to integer thousandths by truncation, so 1.0006 is stored as 1000.
			m1.SetPixelX((int)(1000.0 * os[0]));
			m1.SetPixelY((int)(1000.0 * os[1]));
			m1.SetSliceThick((int)(1000.0 * os[2]));
		
			m1.write(outfile);	

			return;
	}
	
	
	/**
	 * Skips lines until one starts with "Final parameters", then reads the next line as six
	 * space-separated numbers in the order rx ry rz tx ty tz. A missing marker, a short line or a
	 * number that fails to parse lands in the catch, which exits with -1.
	 */
	public void readParams(String param)
	{
		double r3t3[] = new double[6];
		
		try
		{		
			BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (param)) );

			// Get the rotation and translation parameters
			String str;
		
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Final parameters"));
		
			str = in.readLine();
			StringTokenizer st = new StringTokenizer(str," ");
			for (int i = 0 ; i < 6 ; i++) r3t3[i] = Double.parseDouble(st.nextToken());
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("Can't read params: " + e);
			System.exit(-1);
		}

		System.out.print("Got parameters:");
		for (int i = 0 ; i < 6 ; i++) System.out.print(" " + r3t3[i]);
		System.out.println();

		rx = r3t3[0]; ry = r3t3[1]; rz = r3t3[2];
		tx = r3t3[3]; ty = r3t3[4]; tz = r3t3[5];
	}

	/**
	 * Reads two "Dim (x y z)" / "Scale (x y zthick" pairs, the first for the base volume and the
	 * second for the dynamic volume, then six values after "Registering Parameters". It sets the
	 * rotation, a centre-corrected translation, and the base volume's voxel size and dimensions as
	 * the output grid.
	 */
	public void readRDF(String rdf)
	{
		double r3t3[] = new double[6];
		int [] baseDim = new int[3];
		double [] baseVox = new double[3];
		int [] dynDim = new int[3];
		double [] dynVox = new double[3];
		
		try
		{		
			BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (rdf)) );

			// Get base image dimension and voxel size		
			String str;
		
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Dim (x y z)"));
		
			str = in.readLine();
			StringTokenizer st = new StringTokenizer(str," ");
			for (int i = 0 ; i < 3 ; i++) baseDim[i] = Integer.parseInt(st.nextToken());
					
			// The search resumes after the base volume's scale line, so the second Dim block found
			// is taken as the dynamic volume's.
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Scale (x y zthick"));
		
			str = in.readLine();
			st = new StringTokenizer(str," ");
			for (int i = 0 ; i < 3 ; i++) baseVox[i] = Double.parseDouble(st.nextToken());

			// Dyn volume
		
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Dim (x y z)"));
		
			str = in.readLine();
			st = new StringTokenizer(str," ");
			for (int i = 0 ; i < 3 ; i++) dynDim[i] = Integer.parseInt(st.nextToken());
					
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Scale (x y zthick"));
		
			str = in.readLine();
			st = new StringTokenizer(str," ");
			for (int i = 0 ; i < 3 ; i++) dynVox[i] = Double.parseDouble(st.nextToken());

			// Transformation
		
			do
			{
				str = in.readLine();
			}
			while (! str.startsWith("Registering Parameters"));
		
			str = in.readLine();
			st = new StringTokenizer(str," ");
			// Tokens after the sixth are ignored, and fewer than six throws, which ends in the
			// catch.
			for (int i = 0 ; i < 6 ; i++) r3t3[i] = Double.parseDouble(st.nextToken());
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("Can't read RDF: " + e);
			System.exit(-1);
		}

		System.out.print("Got parameters:");
		for (int i = 0 ; i < 6 ; i++) System.out.print(" " + r3t3[i]);
		System.out.println();
		
		// Correct the translation for the volume centres
		
		TransformAffine T = new TransformAffine();
		
		// Builds a transform whose image of the origin becomes the corrected translation. It
		// shifts the dynamic volume between a centre at (n-1)/2 voxels and one at n/2 under the
		// inverse and forward rotations, adds the registered translation, and moves to the base
		// centre at (n-1)/2. With zero rotation, dynVox 2, dynDim 10, baseVox 1, baseDim 20 and tx
		// 5, the x result is 5 + 9 - 10 + 10 - 9.5 = 4.5.
		T.rotateZ(- r3t3[2]).rotateY(- r3t3[1]).rotateX(- r3t3[0]);
		T.translateX(dynVox[0] * (dynDim[0]-1.0) / 2);
		T.translateY(dynVox[1] * (dynDim[1]-1.0) / 2);
		T.translateZ(dynVox[2] * (dynDim[2]-1.0) / 2);
		T.translateX(-dynVox[0] * (dynDim[0]) / 2);
		T.translateY(-dynVox[1] * (dynDim[1]) / 2);
		T.translateZ(-dynVox[2] * (dynDim[2]) / 2);
		T.rotateX(r3t3[0]).rotateY(r3t3[1]).rotateZ(r3t3[2]);
		T.translateX(r3t3[3]).translateY(r3t3[4]).translateZ(r3t3[5]);
		T.translateX(dynVox[0] * (dynDim[0]) / 2);
		T.translateY(dynVox[1] * (dynDim[1]) / 2);
		T.translateZ(dynVox[2] * (dynDim[2]) / 2);
		T.translateX(-baseVox[0] * (baseDim[0]-1.0) / 2);
		T.translateY(-baseVox[1] * (baseDim[1]-1.0) / 2);
		T.translateZ(-baseVox[2] * (baseDim[2]-1.0) / 2);

		double [] x = { 0.0, 0.0, 0.0 };
		double [] y = { 0.0,0.0, 0.0 };

		// Transforming the origin gives the combined translation, since the rotations leave the
		// origin fixed.
		T.transform(x,y);

		r3t3[3] = y[0];
		r3t3[4] = y[1];
		r3t3[5] = y[2];
		
		System.out.println("Correcting to:");
		for (int i = 0 ; i < 6 ; i++) System.out.print(" " + r3t3[i]);
		System.out.println();

		rx = r3t3[0]; ry = r3t3[1]; rz = r3t3[2];
		tx = r3t3[3]; ty = r3t3[4]; tz = r3t3[5];
		
		// The output grid takes the base volume's voxel size and dimensions, so these values
		// replace any earlier osx or odx options.
		os[0] = baseVox[0];
		os[1] = baseVox[1];
		os[2] = baseVox[2];
		
		odx = baseDim[0];
		ody = baseDim[1];
		odz = baseDim[2];
	}
}
