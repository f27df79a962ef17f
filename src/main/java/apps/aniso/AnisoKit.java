/*
 * Runs an anisotropic filter over a volume for a set number of iterations, in 2D or 3D, either
 * across channels together or per channel. The options set the mode flags and may fix kappa.
 * Otherwise initParams derives kappa from the volume's noise. initParams then builds the filter,
 * so it must run before filter. filter picks one of four filter methods, applies it to the same
 * volume, and records the settings in comment, which stays null until filter has run.
 */
package apps.aniso;

import cj.appkit.FilterAppKit;
import cj.volume.MCVolume;
import cj.volume.measure.NoiseEstimate;
import cj.volume.process.AnisotropicFilter;

final class AnisoKit extends FilterAppKit
	{
	// General variables
	private float	kappa		= 0.0f;
	private boolean	constKappa	= false;
	private boolean	dim2		= true;
	private boolean	channel		= true;
	private int	niters		= 1;
	private NoiseEstimate	ne	= new NoiseEstimate();

	private AnisotropicFilter af = null;

	private	String	comment;
	private String	output_suffix	= "A";

	public String getAppName() { return "aniso"; }
	public String getDialogName() { return "Process image"; }

	public String getOutputSuffix() { return output_suffix; }
	public String getComment() { return comment; }

	protected void moreOpts()
		{
		addOpt_reqArg("niters",'i',
			"Number of iterations (def: 1).");
		addOpt_reqArg("kappa",'k',
			"Noise estimate (def: calculated).");
		addOpt_noArg("2d",'2',
			"Do 2D filtering.");
		addOpt_noArg("3d",'3',
			"Do 3D filtering.");
		addOpt_noArg("per-channel",'p',
			"Filter per image rather than over channels.");

		addOpt_reqArg("output-suffix",800,
			"Output suffix (def: 'A').");
		}

	protected boolean parseArg(int optchar)
		{
		switch (optchar)
			{
			// Both '2' and '3' write dim2, so whichever comes last on the command line wins; with
			// neither, dim2 keeps its default of true.
			case '2':
				// 2D filtering
				dim2 = true;
				break;
			case '3':
				// 3D filtering
				dim2 = false;
				break;
			case 'i':
				// Number of iterations
				niters = getIntArg("number of iterations");
				break;
			case 'k':
				// Kappa parameter
				constKappa = true;
				kappa = getFloatArg("kappa");
				break;
			case 'p':
				// Per-channel filtering
				channel = false;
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

	public final void initParams(MCVolume v)
		{
		// For example, a gradient-method noise estimate of 12.5 gives kappa 25.
		if (!constKappa)
			kappa = 2*ne.gradientMethod(v);

		af = new AnisotropicFilter(kappa);
		}

	public final void printArgs()
		{
		System.out.println("Number of iterations: "+niters);
		System.out.println("Kappa: "+kappa);
		if (channel)
			System.out.println("Channel filtering: yes");
		else
			System.out.println("Channel filtering: no");
		}

	public final MCVolume filter(MCVolume v)
		{
		// channel is true unless -p was given; together with dim2 it picks exactly one of the four
		// branches below.
		if (channel)
			{
			if (dim2)
				{
				af.aniso2d(v,niters);
				comment = "aniso2d (channel) kappa="+kappa+
					" iters="+niters;
				}
			else
				{
				af.aniso3d(v,niters);
				comment = "aniso3d (channel) kappa="+kappa+
					" iters="+niters;
				}
			}
		else
			{
			if (dim2)
				{
				af.aniso2d_perChannel(v,niters);
				comment = "aniso2d (not channel) kappa="+kappa+
					" iters="+niters;
				}
			else
				{
				af.aniso3d_perChannel(v,niters);
				comment = "aniso3d (not channel) kappa="+kappa+
					" iters="+niters;
				}
			}

		return v;
		}
	}
