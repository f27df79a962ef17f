/*
 * Rephases multi-channel images, run through FilterAppKit. Options set the blur iteration count,
 * the blur method and its window or sigma. initParams builds a Rephase from them, and filter
 * rephases each volume in place. preSave can then remove volumes from BFF outputs before saving.
 */
package apps.rephase;

import cj.appkit.FilterAppKit;
import cj.fileformats.BFF;
import cj.fileformats.MRIFile;
import cj.volume.MCVolume;
import cj.volume.process.Rephase;

/**
 * <p>Description: Application for rephasing images.</p>
 */
final class RephaseAppKit extends FilterAppKit {
    private int uniform_blur_window = 17;
    private int blur_iterations = 3;
    private double gaussian_sigma = 3.0;
    /**
     * The uniform and Gaussian settings are both kept; blur_method selects which one applies.
     */
    private int blur_method = Rephase.BLUR_UNIFORM;
    private boolean remove_imaginary = true;
    private Rephase re = null;
    private String comment;
    private String output_suffix = "_rephased";

    public String getAppName() {
        return "mrrephase";
    }

    public String getDialogName() {
        return "Process image";
    }

    public String getOutputSuffix() {
        return output_suffix;
    }

    public String getComment() {
        return comment;
    }

    public void help() {
        super.help();
        System.out.println("Notes: ");
        System.out.println("   --blur-type can be:");
        System.out.println("      uniform <window size> (e.g. --blur-type uniform 3)");
        System.out.println("      gaussian <sigma>      (e.g. --blur-type gaussian 4.5)");
    }

    protected void moreOpts() {
        addOpt_reqArg("blur-iterations", 'b', "Number of blurring iterations (def: 3).");
        // blur-type takes two values: the method name, then its window size or sigma.
        addOpt_reqArg("blur-type", 't', 2, "Blur type (def: uniform 17 ).");
        addOpt_noArg("keep-imaginary", 'k', "Keep imaginary images (def: remove).");
        addOpt_reqArg("output-suffix", 800, "Output suffix (def: '_rephased').");
    }

    protected boolean parseArg(int c) {
        switch (c) {
        case 'b':
            blur_iterations = getIntArg("number of blur iterations");
            break;
        case 'k':
            remove_imaginary = false;
            break;
        case 't':
            {
                String blur_type = getStringArg("blur type");
                // The method name is matched without regard to case, and the second value is read
                // by type: an int window for uniform, a double sigma for gaussian.
                if (blur_type.toLowerCase().compareTo("uniform") == 0) {
                    blur_method = Rephase.BLUR_UNIFORM;
                    uniform_blur_window = getIntArg("uniform window");
                    break;
                }
                if (blur_type.toLowerCase().compareTo("gaussian") == 0) {
                    blur_method = Rephase.BLUR_GAUSSIAN;
                    gaussian_sigma = getDoubleArg("Gaussian sigma");
                    break;
                }
                // Any other method name ends the program.
                System.out.println(getAppName() + ": Unknown blur type " + blur_type);
                System.exit( -1);
            }
            break;
        case 800:
            output_suffix = getStringArg("suffix");
            break;
        default:
            // Any option code not listed prints the help and exits, so this method never returns
            // false.
            help();
            System.exit( -1);
        }
        return true;
    }

    public final void initParams(MCVolume v) {
        re = new Rephase();
        re.setBlurIterations(blur_iterations);
        re.setBlurMethod(blur_method);
        // The window and sigma are both passed whatever the method.
        re.setUniformBlurWindow(uniform_blur_window);
        re.setGaussianSigma(gaussian_sigma);
    }

    public final MCVolume filter(MCVolume v) {
        // The volume is changed in place, and the same object is returned.
        re.rephase(v);
        return v;
    }

    public void preSave(MRIFile b) {
        super.preSave(b);
        // File type 1 is BFF
        if (b.getFileType() == 1 && remove_imaginary) {
            // The channel count is read before any removal, so the loop bound stays fixed.
            int nchannels = b.getMCVolume().getNChannels();
            // Removes volumes 1 through nchannels / 2, e.g. 1 and 2 when there are four channels.
            for (int ii = 1; ii <= nchannels / 2; ii++) {
                if (verbose > 1) {
                    System.out.println("Removing volume " + ii);
                }
                ( (BFF) b).removeVolume(ii);
            }
        }
    }

}
