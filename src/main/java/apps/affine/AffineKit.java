/*
 * Shifts a multi-channel volume along columns, rows and slices by amounts read from numbered
 * options. parseArg stores the three offsets. initParams creates the Affine helper that filter
 * uses, so initParams must run before filter. filter translates the volume in place along X, then
 * Y, then Z, and returns the same object. preSave rebuilds the comment from the nonzero offsets
 * and then defers to the inherited save step.
 */
package apps.affine;

import cj.appkit.FilterAppKit;
import cj.fileformats.MRIFile;
import cj.volume.MCVolume;
import cj.volume.process.Affine;

final class AffineKit extends FilterAppKit 
	{
	private String comment		= "";
	private String output_suffix	= "_affine";
	private Affine af		= null;

	// Options
	private double trans_x = 0.0;
	private double trans_y = 0.0;
	private double trans_z = 0.0;

	public String getAppName() { return "affine"; }
	public String getDialogName() { return "Process image"; }

	public String getOutputSuffix() { return output_suffix; }
	public String getComment() { return comment; }

	protected void moreOpts()
		{
		addOpt_reqArg("output-suffix",800,
			"Output suffix (def: 'A').");
		addOpt_reqArg("translate-x",801,
			"Translate X (columns).");
		addOpt_reqArg("translate-y",802,
			"Translate Y (rows).");
		addOpt_reqArg("translate-z",803,
			"Translate Z (slices).");
		}

	protected boolean parseArg(int optchar)
		{
		switch (optchar)
			{
			case 801:
				// translate-x
				trans_x = getDoubleArg("translate X");
				break;
			case 802:
				// translate-y
				trans_y = getDoubleArg("translate Y");
				break;
			case 803:
				// translate-z
				trans_z = getDoubleArg("translate Z");
				break;
			case 800:
				// Output suffix
				output_suffix = getStringArg("suffix");
				System.out.println("Output suffix is :"+output_suffix+":");
				break;
			// Unknown ids return false so the inherited parser can handle them.
			default:
				return false;
			}

		return true;
		}

	public final void initParams(MCVolume v)
		{
		af = new Affine();
		}

	public final void printArgs()
		{
		}

	public void preSave(MRIFile file)
		{
		comment = "affine transformation ";

		// Zero offsets are left out; with trans_x 2.5 and the others 0 the comment becomes "affine
		// transformation [translateX 2.5]".
		if (trans_x != 0.0)
			comment += "[translateX "+trans_x+"]";
		if (trans_y != 0.0)
			comment += "[translateY "+trans_y+"]";
		if (trans_z != 0.0)
			comment += "[translateZ "+trans_z+"]";

		super.preSave(file);
		}

	public final MCVolume filter(MCVolume v)
		{
		af.translateX(v,trans_x);
		af.translateY(v,trans_y);
		af.translateZ(v,trans_z);

		return v;
		}
	}
