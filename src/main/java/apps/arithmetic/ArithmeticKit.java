/*
 * Applies constant add, subtract, multiply and divide steps to a volume in place. parseArg records
 * each constant. filter then applies them in a fixed order and skips any that is still at its
 * identity value: 0 for add and subtract, 1 for multiply and divide.
 */
package apps.arithmetic;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.process.Arithmetic;

final class ArithmeticKit extends FilterAppKit
	{
	// Arithmetic variables
	private double toadd		= 0;
	private double tosubtract	= 0;
	private double tomultiply	= 1;
	private double todivide		= 1;

	private	String	comment;
	private String	output_suffix	= "_arith";

	public String getAppName() { return "arithmetic"; }
	public String getDialogName() { return "Process image"; }

	public String getOutputSuffix() { return output_suffix; }
	public String getComment() { return comment; }

	protected void moreOpts()
		{
		addOpt_reqArg("add",'a',
			"Add a constant.");
		addOpt_reqArg("subtract",'s',
			"Subtract a constant.");
		addOpt_reqArg("multiply",'m',
			"Multiply by a constant.");
		addOpt_reqArg("divide",'d',
			"Divide by a constant.");

		addOpt_reqArg("output-suffix",800,
			"Output suffix (def: 'A').");
		}

	protected boolean parseArg(int optchar)
		{
		switch (optchar)
			{
			// Repeating an option overwrites the earlier value, so -a 1 -a 2 adds only 2.
			case 'a':
				toadd = getDoubleArg("to add");
				break;
			case 's':
				tosubtract = getDoubleArg("to subtract");
				break;
			case 'm':
				tomultiply = getDoubleArg("to multiply");
				break;
			case 'd':
				todivide = getDoubleArg("to divide");
				break;
			case 800:
				// Output suffix
				output_suffix = getStringArg("suffix");
				break;
			default:
				return false;
			}

		return true;
		}

	public final void initParams(MCVolume in)
		{
		}

	public final void printArgs()
		{
		}

	public final MCVolume filter(MCVolume v)
		{
		// The order is fixed whatever the command-line order: with -m 3 -a 2, a voxel of 5 becomes
		// (5+2)*3 = 21, not 5*3+2 = 17.
		if (toadd != 0.0)
			Arithmetic.add(v,toadd);

		if (tosubtract != 0.0)
			Arithmetic.subtract(v,tosubtract);

		// Skipping identity values avoids a pass over the volume that would change nothing.
		if (tomultiply != 1.0)
			Arithmetic.multiply(v,tomultiply);

		if (todivide != 1.0)
			Arithmetic.divide(v,todivide);

		return v;
		}
	}
