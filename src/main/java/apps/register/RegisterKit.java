/*
 * Rigidly registers image files to the first one given, run file by file through FilterAppKit. The
 * first file read becomes the static volume and is returned unchanged. Each later file's channel 0
 * is registered to it with RegisterRigid and saved as a single-channel volume with suffix "R".
 * parseArg fills the option fields, pre configures the registerer from them, initParams records
 * voxel sizes and preSave writes the static voxel sizes into each output header. The first_scan
 * flag, which filter clears, decides in initParams whether the sizes go to vx1 or vx2.
 */
package apps.register;

import cj.appkit.FilterAppKit;
import cj.fileformats.Analyze;
import cj.fileformats.MRIFile;
import cj.math.interpolate.InterpolateRow;
import cj.volume.MCVolume;
import cj.volume.Volume;
import cj.volume.process.register.Register;
import cj.volume.process.register.RegisterRigid;

import java.util.StringTokenizer;

final class RegisterKit extends FilterAppKit {
    /**
     * True until filter has taken the static volume; it also decides whether initParams fills vx1
     * or vx2.
     */
    protected boolean first_scan = true;
    private String basename = null;
    private String output_suffix = "R";
    private String comment = "";
    private Register registerer = null;
    private String similarity = "woods";
    private double ftol = 1.0e-6;
    /**
     * Voxel sizes of the static volume: header pixel and slice values divided by 1000.
     */
    protected double[] vx1 = new double[3];
    protected double[] vx2 = new double[3];
    private Volume staticVolume;
    /**
     * The skip lists are paired index by index across rows, columns and slices, so pre requires
     * equal lengths.
     */
    private int[] rowSkip = {
        5};
    private int[] colSkip = {
        5};
    private int[] sliceSkip = {
        1};
    private String rdf_file = "";
    private String xInternalInterp = "linear";
    private String yInternalInterp = "linear";
    private String zInternalInterp = "linear";
    private String xInterp = "sinc";
    private String yInterp = "sinc";
    private String zInterp = "linear";
    /**
     * Initial rigid parameters in the order rx, ry, rz, tx, ty, tz.
     */
    private double[] cjinit = new double[6];

    public String getAppName() {
        return "register";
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
        System.out.println(getAppName() + " [options] <static filename> <dynamic filename> [<dynamic filename2> ...]");
        printOptions();
        System.out.println("Interplator can be one of 'linear', 'cubic', or 'sinc'.");
    }

    protected void moreOpts() {
        addOpt_reqArg("similarity", 801, "Similarity measure ('woods', 'l1', 'shannon', 'l2', def: 'woods').");
        addOpt_reqArg("row-skip", 804, "Rows to skp (def: 5).");
        addOpt_reqArg("col-skip", 805, "Columns to skip (def: 5).");
        addOpt_reqArg("slice-skip", 806, "Slices to skip (def: 1).");
        addOpt_reqArg("ix", 807, "Interpolator in X direction (def: sinc).");
        addOpt_reqArg("iy", 808, "Interpolator in Y direction (def: sinc).");
        addOpt_reqArg("iz", 809, "Interpolator in Z direction (def: linear).");
        addOpt_reqArg("internal-interpolator-x", 810, "Internal X interpolator (def: linear).");
        addOpt_reqArg("internal-interpolator-y", 811, "Internal Y interpolator (def: linear).");
        addOpt_reqArg("internal-interpolator-z", 812, "Internal Z interpolator (def: linear).");
        addOpt_reqArg("cjinit", 813, "Initial parameters rx ry rz tx ty tz (def: 0 0 0 0 0 0 ).");
        addOpt_reqArg("ftol", 't', "Function tolerance (def: 1e-6).");
    }

    /**
     * Returns true for the option codes handled here and false for any other code.
     */
    protected boolean parseArg(int c) {
        StringTokenizer st = null;
        switch (c) {
        case 805:
            // A colon-separated list becomes one entry per value, e.g. "4:2:1" gives {4, 2, 1}; a
            // zero ends the program and a non-number makes parseInt throw.
            st = new StringTokenizer(getStringArg("column skip string"), ":");
            colSkip = new int[st.countTokens()];
            for (int ii = 0; ii < colSkip.length; ii++) {
                colSkip[ii] = Integer.parseInt(st.nextToken());
                if (colSkip[ii] == 0) {
                    System.out.println("Huh? The column can't have zero skips!!");
                    System.exit( -1);
                }
            }
            break;
        case 806:
            st = new StringTokenizer(getStringArg("slice skip string"), ":");
            sliceSkip = new int[st.countTokens()];
            for (int ii = 0; ii < sliceSkip.length; ii++) {
                sliceSkip[ii] = Integer.parseInt(st.nextToken());
                if (sliceSkip[ii] == 0) {
                    System.out.println("Huh? The slices can't have zero skips!!");
                    System.exit( -1);
                }
            }
            break;
        case 804:
            st = new StringTokenizer(getStringArg("row skip string"), ":");
            rowSkip = new int[st.countTokens()];
            for (int ii = 0; ii < rowSkip.length; ii++) {
                rowSkip[ii] = Integer.parseInt(st.nextToken());
                if (rowSkip[ii] == 0) {
                    System.out.println("Huh? The row can't have zero skips!!");
                    System.exit( -1);
                }
            }
            break;
        case 801:
            similarity = getStringArg("Similarity measurer");
            break;
        case 't':
            ftol = getDoubleArg("Function Tolerance");
            break;
            //
            // RDF file
            //
        case 'r':
            rdf_file = getStringArg("RDF File");
            break;
            //
            // Interpolators
            //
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
            xInternalInterp = getStringArg("Internal Interpolator X");
            break;
        case 811:
            yInternalInterp = getStringArg("Internal Interpolator Y");
            break;
        case 812:
            zInternalInterp = getStringArg("Internal Interpolator Z");
            break;
        case 813:
            // Reads six successive doubles into cjinit, in the order rx, ry, rz, tx, ty, tz.
            for (int ii = 0; ii < 6; ii++) {
                cjinit[ii] = getDoubleArg("Yo Parameter " + ii);
            }
            break;
            //
            // Default
            //

        default:
            return false;
        }
        return true;
    }

    public final void pre() {
        // Starts read-only; filter switches to READ_WRITE after it has taken the static file.
        filterMode = READ_ONLY;
        registerer = new RegisterRigid();
        registerer.setVerbose(verbose);
        ((RegisterRigid) registerer).setTolerance(ftol);

        // For example, row skips "5:2" with column skips "5" fail here, because each index needs a
        // row, column and slice value.
        if (rowSkip.length != colSkip.length || rowSkip.length != sliceSkip.length) {
            System.out.println("register:  Number of rows, columns and slices to skip must be the same.");
            System.exit( -1);
        }
        ((RegisterRigid) registerer).setSimilarityMeasure(similarity);
        ((RegisterRigid) registerer).setRowSkip(rowSkip);
        ((RegisterRigid) registerer).setColSkip(colSkip);
        ((RegisterRigid) registerer).setSliceSkip(sliceSkip);
    }

    /**
     * The input must be an Analyze file, because of the casts; header values are divided by 1000,
     * e.g. 1500 becomes 1.5.
     */
    public final void initParams(MRIFile b) {
        if (first_scan) {
            vx1[0] = ( (Analyze) b).GetPixelX() / 1000.0;
            vx1[1] = ( (Analyze) b).GetPixelY() / 1000.0;
            vx1[2] = ( (Analyze) b).GetSliceThick() / 1000.0;
        }
        else {
            vx2[0] = ( (Analyze) b).GetPixelX() / 1000.0;
            vx2[1] = ( (Analyze) b).GetPixelY() / 1000.0;
            vx2[2] = ( (Analyze) b).GetSliceThick() / 1000.0;
        }
    }

    /**
     * Each output takes the static volume's voxel sizes, multiplied back by 1000 and truncated to
     * int, e.g. 1.5 becomes 1500.
     */
    public final void preSave(MRIFile b) {
        ( (Analyze) b).SetPixelX( (int) (1000.0 * vx1[0]));
        ( (Analyze) b).SetPixelY( (int) (1000.0 * vx1[1]));
        ( (Analyze) b).SetSliceThick( (int) (1000.0 * vx1[2]));
    }

    public void printArgs() {
        // basename is only set once the static file has passed through filter, so the first file
        // prints nothing.
        if (!first_scan) {
            System.out.println("Registering " + filename + " to " + basename);
        }
    }

    /**
     * On the first call the volume is only kept as the static reference and returned unchanged.
     */
    public final MCVolume filter(MCVolume v) {

        if (first_scan) {
            first_scan = false;
            // The static file's name is kept for the progress message in printArgs.
            basename = filename;
            // Only channel 0 of the static file is used as the reference.
            staticVolume = v.getVolume(0);
            return v;
        }
        // From here on, each filtered volume is handled in read-write mode.
        filterMode = READ_WRITE;

        // Interpolators are rebuilt from their names on each call, so each dynamic file gets fresh
        // instances.
        registerer.setInternalInterpolatorX(InterpolateRow.createInterpolator(xInternalInterp));
        registerer.setInternalInterpolatorY(InterpolateRow.createInterpolator(yInternalInterp));
        registerer.setInternalInterpolatorZ(InterpolateRow.createInterpolator(zInternalInterp));
        registerer.setInterpolatorX(InterpolateRow.createInterpolator(xInterp));
        registerer.setInterpolatorY(InterpolateRow.createInterpolator(yInterp));
        registerer.setInterpolatorZ(InterpolateRow.createInterpolator(zInterp));
        ((RegisterRigid) registerer).setInitialRotationX( cjinit[0]);
        ((RegisterRigid) registerer).setInitialRotationY( cjinit[1]);
        ((RegisterRigid) registerer).setInitialRotationZ( cjinit[2]);
        ((RegisterRigid) registerer).setInitialTranslationX( cjinit[3]);
        ((RegisterRigid) registerer).setInitialTranslationY( cjinit[4]);
        ((RegisterRigid) registerer).setInitialTranslationZ( cjinit[5]);

        Volume out;
        // Both voxel size arrays go with their volumes, so the registration can take differing
        // voxel sizes into account.
        out = registerer.register(staticVolume, vx1, v.getVolume(0), vx2);
        // The result is wrapped as one channel sized from the registered volume; any other input
        // channels are not carried over.
        MCVolume mv = new MCVolume(out.getNRows(), out.getNCols(), out.getNSlices(), 1);

        mv.setVolume(out, 0);
        return mv;
    }
};
