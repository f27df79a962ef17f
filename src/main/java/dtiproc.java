/*
 * Fits a diffusion tensor at each voxel from pairs of REC data files and DPF gradient files, and
 * writes the outputs chosen on the command line: anisotropy maps, eigenvalues, tensor components,
 * ADC, the principal eigenvector and a colour map. The constructor first runs processOptions,
 * which sets the flags, thresholds, bounds and file lists. It then calls processEach, which gives
 * each REC/DPF pair its own outputs, or processTogether, which merges all pairs into one volume
 * whose outputs are named after the first REC. Both open outputs through openOutputFiles, scan
 * slice, then row, then column, hand each voxel to processNormalizedData, and close every stream.
 * The output buffers and streams are instance fields shared by these methods, and each file's
 * layout depends only on that fixed scan order.
 */
import cj.appkit.AppKit;
import cj.math.jama.Matrix;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageOutputStream;

/**
DTI processing.
*/

public class dtiproc {
  public static String version="v3.5";
  public static String version_date="April 18, 2007";

  private double sqrt3 = StrictMath.sqrt(3.0);
  /**
   * The reference signal of a voxel must be strictly greater than this for its tensor to be
   * fitted; otherwise the voxel gets zeros. A percentile threshold replaces it for each run.
   */
  private double threshold=10.0d;
  /**
   * A negative value means no percentile threshold is in use; processOptions only accepts 0 to
   * 100.
   */
  private double percentile_threshold=-1.0d;
  String output_directory=".";

  /**
   * Parallel to dpf_files and gradientRemovalList, one entry per REC/DPF pair in command-line
   * order.
   */
  String[] rec_files=null;
  boolean do_scaling = true;
  /**
   * Scaling factor per REC file; processOptions adds 1.0 for each file when none are present.
   */
  ArrayList<Double> scalars = new ArrayList<Double>(10);
  String[] dpf_files=null;
  int gradients_in_rec=0;
  /**
   * Per-pair gradient/slice removal list as comma-separated digits; an entry is null when the pair
   * had no list and --remove-gradient-directions was not given.
   */
  String[] gradientRemovalList=null;

  private GradientsSlicesRemove gradslices_remove =  new GradientsSlicesRemove();

  private DTITensor dtitensor=null;
  private DataGrad datagradients=new DataGrad();
  /**
   * Cleared by -p, which selects processTogether instead of processEach.
   */
  boolean process_separately=true;

  private boolean do_fa=false;
  private boolean do_vr=false;
  private boolean do_ra=false;
  private boolean do_ivr=false;
  private boolean do_sra=false;

  private boolean do_evals=false;
  private boolean do_cmap=false;
  private boolean do_adc=false;
  private boolean do_tensor=false;
  private boolean do_vec=false;

  /**
   * Each buffer stays null unless its flag is set; openOutputFiles creates it, and processEach
   * replaces it for every file.
   */
  private OutputFloatBuffer ofb_fa=null;
  private OutputFloatBuffer ofb_ra=null;
  private OutputFloatBuffer ofb_vr=null;
  private OutputFloatBuffer ofb_sra=null;
  private OutputFloatBuffer ofb_ivr=null;

  private OutputFloatBuffer ofb_ev1=null;
  private OutputFloatBuffer ofb_ev2=null;
  private OutputFloatBuffer ofb_ev3=null;

  private OutputFloatBuffer ofb_adc=null;

  private OutputFloatBuffer ofb_dxx=null;
  private OutputFloatBuffer ofb_dyy=null;
  private OutputFloatBuffer ofb_dzz=null;
  private OutputFloatBuffer ofb_dxy=null;
  private OutputFloatBuffer ofb_dxz=null;
  private OutputFloatBuffer ofb_dyz=null;

  private String cmap_filename="";
  private ImageOutputStream cmap_out=null;
  private String vec_filename="";
  private ImageOutputStream ev_out=null;

  /**
   * Start bounds are inclusive and end bounds exclusive; an end of 0 is replaced by the full
   * extent of the data before scanning.
   */
  private int start_row=0;
  private int end_row=0;
  private int start_column=0;
  private int end_column=0;
  private int start_slice=0;
  private int end_slice=0;

  private boolean removeGradientsTF=false;
  private String removeGradientsArgument="";

  /**
   * Raised once for each -v: above 0 prints file and size information, above 1 also prints the
   * gradient matrix, above 3 traces every voxel.
   */
  private int verbose = 0;


  /**
   * The constructor does all the work, so the program exits with status 0 once it returns.
   */
  public static void main(String args[]) {
    new dtiproc(args);
    System.exit(0);
  } // end of main


  /**
   * Prints a text resource line by line, loaded relative to this class. It returns normally, so
   * option handling and processing carry on afterwards. A read error prints the exception and
   * exits with status -1.
   */
  private void showHelp(String filename) {
    String line="";
    try {
      InputStream is = this.getClass().getResourceAsStream(filename);
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      while ((line = br.readLine()) != null) {
        System.out.println(line);
      }
    } catch (IOException e) {
      System.out.println(e);
      System.exit(-1);
    }
  } // help


  /**
   * Parses the options into fields, then splits the positional arguments into REC/DPF pairs, each
   * optionally followed by a removal list. It also resolves the output directory and the scaling
   * factors.
   */
  private void processOptions(String[] argv) {
    int c;
    String arg;
    int help = 0;
    // Slots 0 to 21 are each filled once below. Apart from help, outputdir and threshold, every
    // long option returns its own slot number, which is why the switch mixes numeric and character
    // cases.
    LongOpt longopts[]=new LongOpt[22];

    StringBuffer sb_output_directory=new StringBuffer(output_directory);

    longopts[0]=new LongOpt("help",LongOpt.NO_ARGUMENT,null,'h');
    longopts[1]=new LongOpt("outputdir",LongOpt.REQUIRED_ARGUMENT,null,'o');
    longopts[2]=new LongOpt("fa",LongOpt.NO_ARGUMENT,null,2);

    longopts[18]=new LongOpt("ra",LongOpt.NO_ARGUMENT,null,18);
    longopts[19]=new LongOpt("vr",LongOpt.NO_ARGUMENT,null,19);
    longopts[20]=new LongOpt("sra",LongOpt.NO_ARGUMENT,null,20);
    longopts[21]=new LongOpt("invvr",LongOpt.NO_ARGUMENT,null,21);


    longopts[3]=new LongOpt("adc",LongOpt.NO_ARGUMENT,null,3);
    longopts[4]=new LongOpt("tensor",LongOpt.NO_ARGUMENT,null,4);
    longopts[5]=new LongOpt("cmap",LongOpt.NO_ARGUMENT,null,5);
    longopts[6]=new LongOpt("start-slice",LongOpt.REQUIRED_ARGUMENT,null,6);
    longopts[7]=new LongOpt("end-slice",LongOpt.REQUIRED_ARGUMENT,null,7);
    longopts[8]=new LongOpt("vec",LongOpt.NO_ARGUMENT,null,8);
    longopts[17]=new LongOpt("evalues",LongOpt.NO_ARGUMENT,null,17);
    longopts[9]=new LongOpt("threshold",LongOpt.REQUIRED_ARGUMENT,null,'t');
    longopts[10]=new LongOpt("no-scaling",LongOpt.NO_ARGUMENT,null,10);
    longopts[11]=new LongOpt("percentile-threshold",LongOpt.REQUIRED_ARGUMENT,null,11);
    longopts[12]=new LongOpt("remove-gradient-directions",LongOpt.REQUIRED_ARGUMENT,null,12);

    longopts[13]=new LongOpt("start-row",LongOpt.REQUIRED_ARGUMENT,null,13);
    longopts[14]=new LongOpt("end-row",LongOpt.REQUIRED_ARGUMENT,null,14);

    longopts[15]=new LongOpt("start-column",LongOpt.REQUIRED_ARGUMENT,null,15);
    longopts[16]=new LongOpt("end-column",LongOpt.REQUIRED_ARGUMENT,null,16);

    // -t and -o share the cases of --threshold and --outputdir because those long options return
    // 't' and 'o'. In GNU getopt, "W;" lets "-W name" stand for "--name".
    Getopt g = new Getopt("dtiproc",argv,"vhs:t:o:pW;",longopts);

    while ( (c=g.getopt())!=-1) {
      switch (c) {
        case 0:
          arg=g.getOptarg();
          break;
        case 12:
          removeGradientsArgument=g.getOptarg();
          removeGradientsTF=true;
          break;
        // A value that does not parse prints a message and ends the program with status 0.
        case 't':
          try {
            threshold = Double.parseDouble(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("threshold " + g.getOptarg() + " is not a number");
            System.exit(0);
          }
          System.out.println("threshold is " + threshold);
          break;
        case 11:
          try {
            percentile_threshold = Double.parseDouble(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("percentile-threshold " + g.getOptarg() + " is not a number");
            System.exit(0);
          }
          // Both ends are allowed, so 0 and 100 are accepted.
          if ((percentile_threshold<0.0d) || (percentile_threshold>100.0d)) {
            System.out.println("percentile-threshold " + g.getOptarg() + " must be between 0 and 100 (%)");
            System.exit (0);
          }
          break;
        case 10:
          do_scaling=false;
          break;
        case 13:
          System.out.println("start-row not implemented correctly, do not use yet.");
          System.exit(0);
          try {
            start_row = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For start-row " + g.getOptarg() + " is not a number");
          }
          break;
        case 14:
          System.out.println("end-row not implemented correctly, do not use yet.");
          System.exit(0);
          try {
            end_row = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For end-row " + g.getOptarg() + " is not a number");
          }
          break;
        case 15:
          System.out.println("start-column not implemented correctly, do not use yet.");
          System.exit(0);
          try {
            start_column = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For start-column " + g.getOptarg() + " is not a number");
          }
          break;
        case 16:
          System.out.println("end-column not implemented correctly, do not use yet.");
          System.exit(0);
          try {
            end_column = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For end-column " + g.getOptarg() + " is not a number");
          }
          break;
        // Any integer is stored unchecked; the slice loops run from this value up to end_slice.
        case 6:
          try {
            start_slice = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For start-slice " + g.getOptarg() + " is not a number");
            System.exit(0);
          }
          break;
        case 7:
          try {
            end_slice = Integer.parseInt(g.getOptarg());
          } catch (NumberFormatException e) {
            System.out.println("For end-slice " + g.getOptarg() + " is not a number");
            System.exit(0);
          }
          break;
        case 'o':
          sb_output_directory=new StringBuffer(g.getOptarg());
          break;
        case 'p':
          process_separately=false;
          break;
        case 'v':
          verbose += 1;
          break;
        case 2:
          do_fa=true;
          break;
        case 17:
          do_evals=true;
          break;
        case 18:
          do_ra=true;
          break;
        case 19:
          do_vr=true;
          break;
        case 20:
          do_sra=true;
          break;
        case 21:
          do_ivr=true;
          break;
        case 'h':
          help++;
          break;
        case 4:
          do_tensor=true;
          break;
        case 5:
          do_cmap=true;
          break;
        case 8:
          do_vec=true;
          break;
        case 3:
          do_adc=true;
          break;


        // A missing argument or an unknown option only prints a message, and parsing continues
        // with the next option.
        case ':':
          System.out.println("Doh! You need an argument for option " + (char) g.getOptopt());
          break;
        case '?':
          System.out.println("The option '" + (char) g.getOptopt() + "' is not valid");
          break;
        default:
          break;
      }
    }
    // One -h prints help.txt; two or more also print help_notes.txt.
    if (help>0) showHelp("help.txt");
    if (help>1) showHelp("help_notes.txt");

    // The arrays are sized for pairs alone. Pairs that carry a third argument fill fewer slots,
    // which the copyOf calls below trim off.
    rec_files=new String[(argv.length-g.getOptind())/2];
    dpf_files=new String[(argv.length-g.getOptind())/2];
    gradientRemovalList=new String[(argv.length-g.getOptind())/2];

    // The whole argument must consist of digits and commas, e.g. "2,5,7". A file name such as
    // "b.REC" fails the match and is read as the next REC.
    Pattern comma_pat=Pattern.compile("[\\d,]+");
    Matcher comma_mat=null;
    int jj=0;
    // Each step takes two arguments, or three when a removal list follows. Example: "a.REC a.dpf
    // 1,3 b.REC b.dpf" gives 5/2 = 2 slots; i goes 0, 3, 5 and jj ends at 2.
    for (int i=g.getOptind();i<argv.length;jj++) {
      rec_files[jj]=argv[i];
      dpf_files[jj]=argv[i+1];
      if (i+2<argv.length) {
        comma_mat=comma_pat.matcher(argv[i+2]);
        if (comma_mat.matches()) {
          // a gradientRemoval option was given
          gradientRemovalList[jj]=argv[i+2];
        }
      } else {
        // When no third argument remains, the matcher runs on a string that cannot match, so the
        // later matches() checks see false rather than a matcher from an earlier pair.
        comma_mat = comma_pat.matcher("a");
      }
      if (verbose>0) {
        System.out.print("rec/dpf = " + rec_files[jj] + " " + dpf_files[jj]);
        if (comma_mat.matches()) System.out.println("  " + argv[i+2] + " is the set of dwi/slices to restrict.");
        else System.out.println("");
      }
      // Steps past the removal list so it is not taken as the next REC file.
      if (comma_mat.matches()) i+=1;
      i+=2;
    }
    // A removal list is a third argument, so fewer slots may be filled than were made: keep jj.
    rec_files=Arrays.copyOf(rec_files,jj);
    dpf_files=Arrays.copyOf(dpf_files,jj);
    gradientRemovalList=Arrays.copyOf(gradientRemovalList,jj);
    // A list given with --remove-gradient-directions is added to each file's own list.
    if (removeGradientsTF)
      for (int ii=0;ii<gradientRemovalList.length;ii++)
        gradientRemovalList[ii]=(gradientRemovalList[ii]==null ? "" : gradientRemovalList[ii]+", ")+removeGradientsArgument;

    // A count mismatch only prints a warning, and processing goes on.
    if (scalars.size()>0) {
      if (scalars.size()!=rec_files.length) {
        System.out.println("dtiproc: There are " + scalars.size() + " scaling factors, but " + rec_files.length + " REC files - the number must match.");
      }
    } else {
      for (int ii=0;ii<rec_files.length;ii++) scalars.add(1.0);
    }

    // The output directory is set only here, after all options are read, so a later -o wins over
    // an earlier one.
    output_directory=sb_output_directory.toString();
    if (verbose>0) System.out.println("output directory = " + output_directory);
  }


  /**
   * processOptions must run first because both processing methods read the fields it sets.
   */
  public dtiproc(String[] args) {
    System.out.println ("-----------------------------------------------");
    System.out.println ("dtiproc " + version + " (" + version_date + ")");
    System.out.println ("Written by Alex Sample (alex.sample@mail.example)");
    System.out.println ("Updated by Jordan Tester (jordan.tester@mail.example)");
    System.out.println ("-----------------------------------------------");


    processOptions(args);
    if (process_separately) processEach();
    else processTogether();
  }

  /**
   * Creates one OutputFloatBuffer per enabled output, each given the REC name, output directory,
   * volume size and a suffix. The colour map and eigenvector files are byte streams instead, named
   * from the REC base name with its last four characters dropped.
   */
  private void openOutputFiles(String rec_filename,int nrows, int ncols, int nslices) {
    if (do_fa) {
      ofb_fa = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"fa");
    }
    if (do_ra) {
      ofb_ra = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"ra");
    }
    if (do_vr) {
      ofb_vr = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"vr");
    }
    if (do_sra) {
      ofb_sra = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"sra");
    }
    if (do_ivr) {
      ofb_ivr = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"invvr");
    }
    if (do_evals) {
      ofb_ev1 = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"eval1");
      ofb_ev2 = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"eval2");
      ofb_ev3 = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"eval3");
    }
    if (do_tensor) {
      ofb_dxz = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dxz");
      ofb_dxy = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dxy");
      ofb_dyz = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dyz");
      ofb_dxx = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dxx");
      ofb_dyy = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dyy");
      ofb_dzz = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"dzz");
    }

    if (do_adc) {
      ofb_adc = new OutputFloatBuffer(rec_filename,output_directory,
        nrows,ncols,nslices,"adc");
    }

    if (do_cmap) {
      // Example: "/data/scan.REC" gives "scan" and "<outdir>/scan.cmap". A base name shorter than
      // four characters makes substring throw.
      String temp=new File(rec_filename).getName();
      cmap_filename = output_directory + File.separator
        + temp.substring(0,temp.length()-4)
        + ".cmap";
      cmap_out=AppKit.openWrite(cmap_filename);
      // writeByte is unaffected by byte order; the setting matters for any multi-byte writes.
      cmap_out.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    }

    if (do_vec) {
      String temp=new File(rec_filename).getName();
      vec_filename = output_directory + File.separator
        + temp.substring(0,temp.length()-4)
        + ".vec";
      // With little-endian order, each writeFloat in processNormalizedData stores its four bytes
      // low byte first.
      ev_out=AppKit.openWrite(vec_filename);
      ev_out.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    }
  }

  public void processEach() {
    /*
    * The default mode (process_separately=true) is to process each
    * REC/DPF separately.  Otherwise, all of the data are handled
    * as one 3D volume.
    */
    int given_end_row=end_row, given_end_column=end_column, given_end_slice=end_slice;
    // The end bounds the user gave were saved before this loop because end_row, end_column and
    // end_slice are overwritten for each file. Each file can then resolve a 0 bound to its own
    // size.
    for (int filesi=0;filesi<rec_files.length;filesi++) {
      String rec_filename=rec_files[filesi];
      String dpf_filename=dpf_files[filesi];

      String gradientRemoval=gradientRemovalList[filesi];      

      Gradients gradients_obj=new Gradients(dpf_filename);
      PARREC parrec=new PARREC(rec_filename,do_scaling);
      // A new tensor fitter is made for each file from that file's b-values.
      dtitensor=new DTITensor(parrec.getBValues());


      // An end bound of 0 means the full extent of this file's data along that axis.
      end_row=(given_end_row==0) ? parrec.getNRows() : given_end_row;
      end_column=(given_end_column==0) ? parrec.getNCols() : given_end_column;
      end_slice=(given_end_slice==0) ? parrec.getNSlices() : given_end_slice;

      // Opens this file's outputs, replacing the previous file's buffers; they are closed at the
      // end of this iteration.
      openOutputFiles(rec_filename,parrec.getNRows(),
        parrec.getNCols(),parrec.getNSlices());

      // Process the gradstuff

      datagradients=new DataGrad();
      // A null list means nothing is removed, so the two-argument add is used.
      if (gradientRemoval == null) {
         datagradients.add(parrec,gradients_obj);
      } else {
         datagradients.add(parrec,gradients_obj,gradientRemoval);
      }
      if (verbose > 0) {
         System.out.println("Information:");
         System.out.println("Data file " + rec_filename);
         System.out.println("Gradient file " + dpf_filename);
         if (do_fa) System.out.println("FA filename " + ofb_fa.getFilename());
         if (do_ra) System.out.println("RA filename " + ofb_ra.getFilename());
         if (do_vr) System.out.println("VR filename " + ofb_vr.getFilename());
         if (do_sra) System.out.println("sRA filename " + ofb_sra.getFilename());
         if (do_ivr) System.out.println("invVR filename " + ofb_ivr.getFilename());
         if (do_evals) {
            System.out.println("Eval1 filename " + ofb_ev1.getFilename());
            System.out.println("Eval2 filename " + ofb_ev2.getFilename());
            System.out.println("Eval3 filename " + ofb_ev3.getFilename());
         }
         if (do_adc) System.out.println("ADC filename " + ofb_adc.getFilename());
         if (do_tensor) {
            System.out.println("Dxx filename " + ofb_dxx.getFilename());
            System.out.println("Dyy filename " + ofb_dyy.getFilename());
            System.out.println("Dzz filename " + ofb_dzz.getFilename());
            System.out.println("Dxy filename " + ofb_dxy.getFilename());
            System.out.println("Dxz filename " + ofb_dxz.getFilename());
            System.out.println("Dyz filename " + ofb_dyz.getFilename());
         }
         if (do_cmap) System.out.println("Colormap filename " + cmap_filename);
         if (do_vec) System.out.println("Eigenvector filename " + vec_filename);
         System.out.println("Rows, columns and slices = " + parrec.getNRows() + ", " + parrec.getNCols() + ", " + parrec.getNSlices());
         // Only slice 0's gradient matrix is shown, although the loop below sets a matrix for each
         // slice.
         Matrix temp = datagradients.getGradients(0);        
         System.out.println("The gradient matrix (of slice 0) is of size " + temp.getRowDimension() + " by " + temp.getColumnDimension());
         if (verbose>1) temp.print(3,3);
      }
      // The bar is sized to the slice count and is advanced with the slice index.
      CJProgressBar cjpb = new CJProgressBar("Processing " + new File(rec_filename).getName() + "...",parrec.getNSlices());
      double[] all_data;
      double ref;
      long before_process_time=System.currentTimeMillis();
      int time_counter=0;
      long total_slices = parrec.getNSlices();

      // if the percentile threshold is in use, compute it here
      if (percentile_threshold>=0.0d) {
         // This overwrites the shared threshold, so it is recomputed from each file's own data and
         // stays in effect after the loop.
         threshold=parrec.getPercentileThreshold(percentile_threshold);
         System.out.println("percentile threshold is " + percentile_threshold
           + " which results in a SI threshold of " + threshold);
      }

      // Slice, row and column order fixes where each value lands in the output files. Voxels
      // outside the start/end bounds get no value at all.
      for (int slice=start_slice;slice<end_slice;slice++) {
        // The gradient matrix is fetched per slice, so the fitter must be updated before any voxel
        // of that slice is fitted.
        dtitensor.setGradients(datagradients.getGradients(slice));
        cjpb.update(slice);
        for (int row=start_row;row<end_row;row++) {
          for (int col=start_column;col<end_column;col++) {
            ref = datagradients.getReference(row,col,slice);
            all_data = datagradients.getData(row,col,slice);
            // The comparison is strict: a reference equal to the threshold gives zeros for that
            // voxel.
            processNormalizedData(all_data, ref>threshold, row, col, slice);
          }
        }
      }
      cjpb.close();
      // Each output is closed only if it was opened. An IOException prints the error and exits
      // with status -1.
      try {
        if (do_vec) { ev_out.close(); }
        if (do_fa) { ofb_fa.close(); }
        if (do_ra) { ofb_ra.close(); }
        if (do_vr) { ofb_vr.close(); }
        if (do_sra) { ofb_sra.close(); }
        if (do_ivr) { ofb_ivr.close(); }
        if (do_evals) {
          ofb_ev1.close();
          ofb_ev2.close();
          ofb_ev3.close();
        }
        if (do_cmap) cmap_out.close();
        if (do_adc) ofb_adc.close();
        if (do_tensor) {
          ofb_dxx.close();
          ofb_dyy.close();
          ofb_dzz.close();
          ofb_dxy.close();
          ofb_dxz.close();
          ofb_dyz.close();
        }
      } catch(IOException e) {
        System.out.println(e);
        System.exit(-1);
      }
    }
  }

  /**
   * All pairs are added to the single DataGrad created with the field, and the tensor fitter takes
   * b-values from the merged data. The outputs use the first REC file's name and the merged
   * volume's size. End bounds here are fixed only when they are still 0.
   */
  public void processTogether() {
    // Gather all of the data into a volume here, then call the processors
    // That way, dtitensor is called only once.
    for (int ii=0;ii<rec_files.length;ii++) {
      // The removal list is passed as it stands, including null when a pair had none.
      datagradients.add(new PARREC(rec_files[ii],do_scaling),
        new Gradients(dpf_files[ii]),gradientRemovalList[ii]);
    }


    openOutputFiles(rec_files[0],datagradients.getNRows(),
      datagradients.getNCols(),datagradients.getNSlices());
    double[] btemp=datagradients.getBValues();
    dtitensor=new DTITensor(btemp);

    if (end_row==0) end_row=datagradients.getNRows();
    if (end_column==0) end_column=datagradients.getNCols();
    if (end_slice==0) end_slice=datagradients.getNSlices();
    if (verbose > 0) {
      System.out.println("Information:");
      System.out.println("Data file " + rec_files[0]);
      System.out.println("Gradient file " + dpf_files[0]);
      if (do_fa) System.out.println("FA filename " + ofb_fa.getFilename());
      if (do_ra) System.out.println("RA filename " + ofb_ra.getFilename());
      if (do_vr) System.out.println("VR filename " + ofb_vr.getFilename());
      if (do_sra) System.out.println("sRA filename " + ofb_sra.getFilename());
      if (do_ivr) System.out.println("invVR filename " + ofb_ivr.getFilename());
      if (do_evals) {
         System.out.println("Eval1 filename " + ofb_ev1.getFilename());
         System.out.println("Eval2 filename " + ofb_ev2.getFilename());
         System.out.println("Eval3 filename " + ofb_ev3.getFilename());
      }
      if (do_adc) System.out.println("ADC filename " + ofb_adc.getFilename());
      if (do_tensor) {
         System.out.println("Dxx filename " + ofb_dxx.getFilename());
         System.out.println("Dyy filename " + ofb_dyy.getFilename());
         System.out.println("Dzz filename " + ofb_dzz.getFilename());
         System.out.println("Dxy filename " + ofb_dxy.getFilename());
         System.out.println("Dxz filename " + ofb_dxz.getFilename());
         System.out.println("Dyz filename " + ofb_dyz.getFilename());
      }
      if (do_cmap) System.out.println("Colormap filename " + cmap_filename);
      if (do_vec) System.out.println("Eigenvector filename " + vec_filename);
      System.out.println("Rows, columns and slices = " + datagradients.getNRows() + ", " + datagradients.getNCols() + ", " + datagradients.getNSlices());
      Matrix temp = datagradients.getGradients(0);
      System.out.println("The gradient matrix (of slice 0) is of size " + temp.getRowDimension() + " by " + temp.getColumnDimension());
      if (verbose>1) temp.print(3,3);
    }

    CJProgressBar cjpb = new CJProgressBar("Processing " + new File(rec_files[0]).getName() + "...",datagradients.getNSlices());
    double[] all_data;
    double ref;
    // The percentile is taken over the merged volume, so one threshold covers every file.
    if (percentile_threshold>=0.0d) {
      threshold=datagradients.getPercentileThreshold(percentile_threshold);
      System.out.println("percentile threshold is " + percentile_threshold
         + " which results in a SI threshold of " + threshold);
    }
    // Same scan order as processEach, so the merged outputs follow the same slice-row-column
    // layout.
    for (int slice=start_slice;slice<end_slice;slice++) {
      dtitensor.setGradients(datagradients.getGradients(slice));
      cjpb.update(slice);
      for (int row=start_row;row<end_row;row++) {
        for (int col=start_column;col<end_column;col++) {
          ref = datagradients.getReference(row,col,slice);
          all_data = datagradients.getData(row,col,slice);
          processNormalizedData(all_data,ref>threshold,row,col,slice);
        }
      }
    }
    cjpb.close();
    // Closing flushes every enabled output; an IOException prints the error and exits with status
    // -1.
    try {
      if (do_vec) ev_out.close();
      if (do_fa) ofb_fa.close();
      if (do_ra) ofb_ra.close();
      if (do_vr) ofb_vr.close();
      if (do_sra) ofb_sra.close();
      if (do_ivr) ofb_ivr.close();
      if (do_evals) {
        ofb_ev1.close();
        ofb_ev2.close();
        ofb_ev3.close();
      }
      if (do_cmap) cmap_out.close();
      if (do_adc) ofb_adc.close();
      if (do_tensor) {
        ofb_dxx.close();
        ofb_dyy.close();
        ofb_dzz.close();
        ofb_dxy.close();
        ofb_dxz.close();
        ofb_dyz.close();
      }
    } catch(IOException e) {
      System.out.println(e);
      System.exit(-1);
    }
  }

  /**
   * Writes one entry to each enabled output for this voxel, in both the fitted and the zero
   * branch, so every file stays aligned with the scan order. When doit is true the data are
   * fitted; otherwise zeros are written.
   */
  private final void processNormalizedData(double[] normalized_data,
      boolean doit,int row, int col, int slice) {
    if (verbose>3) System.out.println("In processNormalizedData");
    if (doit) {
      // Only do this if doit==true
      if (verbose>3) System.out.println("Going to set the normalized vector");
      // This must come before any getter, because each getter below reads the tensor fitted from
      // this voxel's data.
      dtitensor.setData(normalized_data);
      if (do_evals) {
        // If any of the three eigenvalues is infinite or NaN, all three files get 0 for this
        // voxel, so the eigenvalues stay a matched triple.
        double[] ee=dtitensor.getEvalues();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ee[0])) || (Double.isNaN(ee[0]))
              || (Double.isInfinite(ee[1])) || (Double.isNaN(ee[1]))
              || (Double.isInfinite(ee[2])) || (Double.isNaN(ee[2]))) {
          ofb_ev1.put(0.0f);
          ofb_ev2.put(0.0f);
          ofb_ev3.put(0.0f);
        } else {
          ofb_ev1.put((float)ee[0]);
          ofb_ev2.put((float)ee[1]);
          ofb_ev3.put((float)ee[2]);
        }
      }
      if (do_fa) {
        // A non-finite FA becomes 0, as do non-finite RA, VR, sRA and invVR below, so the maps
        // hold only finite values.
        double ff=dtitensor.getFA();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ff)) || (Double.isNaN(ff))) {
          ofb_fa.put(0.0f);
        } else {
          ofb_fa.put((float)ff);
        }
      }
      if (do_ra) {
        double ff=dtitensor.getRA();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ff)) || (Double.isNaN(ff))) {
          ofb_ra.put(0.0f);
        } else {
          ofb_ra.put((float)ff);
        }
      }
      if (do_vr) {
        double ff=dtitensor.getVR();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ff)) || (Double.isNaN(ff))) {
          ofb_vr.put(0.0f);
        } else {
          ofb_vr.put((float)ff);
        }
      }
      if (do_sra) {
        double ff=dtitensor.getsRA();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ff)) || (Double.isNaN(ff))) {
          ofb_sra.put(0.0f);
        } else {
          ofb_sra.put((float)ff);
        }
      }
      if (do_ivr) {
        double ff=dtitensor.getinvVR();
        // If there are infinite or nan values, punt
        if ((Double.isInfinite(ff)) || (Double.isNaN(ff))) {
          ofb_ivr.put(0.0f);
        } else {
          ofb_ivr.put((float)ff);
        }
      }
      if (do_tensor) {
        Matrix t=dtitensor.getTensor();
        // Only the diagonal and upper triangle are written; the lower entries of the symmetric
        // tensor add nothing. Unlike the maps above, these values are written without a finite
        // check.
        ofb_dxx.put((float)t.get(0,0));
        ofb_dyy.put((float)t.get(1,1));
        ofb_dzz.put((float)t.get(2,2));
        ofb_dxy.put((float)t.get(0,1));
        ofb_dxz.put((float)t.get(0,2));
        ofb_dyz.put((float)t.get(1,2));
      }
      if (do_adc) {
        // ADC is written without the infinite/NaN check applied to the other scalar maps.
        ofb_adc.put((float)dtitensor.getADC());
      }
      if (do_vec) {
        try {
          // A non-finite component ends the whole program with status -1 rather than writing
          // zeros; otherwise three little-endian floats are written, 12 bytes per voxel.
          double[] vec=dtitensor.getVec();
          if ((Double.isInfinite(vec[0])) || (Double.isNaN(vec[0]))
                || (Double.isInfinite(vec[1])) || (Double.isNaN(vec[1]))
                || (Double.isInfinite(vec[2])) || (Double.isNaN(vec[2]))) {
            System.out.println("Problem with VEC value.");
            System.exit(-1);
          } else {
            ev_out.writeFloat((float)vec[0]);
            ev_out.writeFloat((float)vec[1]);
            ev_out.writeFloat((float)vec[2]);
          }
        } catch(Exception e) {
          System.out.println(e);
          System.exit(-1);
        }
      }
      if (do_cmap) {
        try {
          // Three bytes are written per voxel, using the first three entries returned by getCMAP.
          byte[] cm=dtitensor.getCMAP();
          cmap_out.writeByte(cm[0]);
          cmap_out.writeByte(cm[1]);
          cmap_out.writeByte(cm[2]);
        } catch(Exception e) {
          System.out.println(e);
          System.exit(-1);
        }
      }
    } else {
      // Below-threshold voxels get 0 in every enabled output, so each file keeps one entry per
      // scanned voxel.
      if (do_fa) ofb_fa.put(0.0f);
      if (do_ra) ofb_ra.put(0.0f);
      if (do_vr) ofb_vr.put(0.0f);
      if (do_sra) ofb_sra.put(0.0f);
      if (do_ivr) ofb_ivr.put(0.0f);
      if (do_adc) ofb_adc.put(0.0f);
      if (do_evals) {
        ofb_ev1.put(0.0f);
        ofb_ev2.put(0.0f);
        ofb_ev3.put(0.0f);
      }
      if (do_vec) {
        try {
          // Three zero floats keep the eigenvector file at 12 bytes per voxel.
          ev_out.writeFloat(0.0f);
          ev_out.writeFloat(0.0f);
          ev_out.writeFloat(0.0f);
        } catch(Exception e) {
          System.out.println(e);
          System.exit(-1);
        }
      }
      if (do_tensor) {
        ofb_dxx.put(0.0f);
        ofb_dyy.put(0.0f);
        ofb_dzz.put(0.0f);
        ofb_dxy.put(0.0f);
        ofb_dxz.put(0.0f);
        ofb_dyz.put(0.0f);
      }
      if (do_cmap) {
        try {
          // Three zero bytes keep the colour map at three bytes per voxel.
          cmap_out.writeByte(0);
          cmap_out.writeByte(0);
          cmap_out.writeByte(0);
        } catch(Exception e) {
          System.out.println(e);
          System.exit(-1);
        }
      }
    }
  }

  /**
   * A later percentile threshold overwrites this value at the start of processing.
   */
  public void setThreshold(double new_thresh) {
    threshold = new_thresh;
  }

}
