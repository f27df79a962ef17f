/*
 * Reads a PAR/REC pair. The text PAR file gives the image size, the slice count, per-image scaling
 * factors and b values, and the REC file is memory-mapped as little-endian 16-bit samples. The
 * constructor parses the PAR file first and then maps the REC file. The parsed counts and tables
 * are then used by getData, which returns every channel of one voxel, and by
 * getPercentileThreshold, which covers the first channel. Scaling is applied as (pv*rs+ri)/(rs*ss)
 * when do_scaling is set. For example pv 100, rs 2, ri 10 and ss 0.5 give 210.
 */
import cj.appkit.AppKit;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

/**
 * Load a Philips PAR/REC data set. Supports version 3 and 4 PAR files.
 */
class PARREC
{
    /**
     * Holds the whole REC file as 16-bit samples, laid out channel, then slice, then row, then
     * column.
     */
    private ShortBuffer shBuf=null;
    private String rec_filename=null;
    private String par_filename=null;
    private int parVersion = 0;
    private boolean do_scaling = true;
    private int nrows = 0;
    private int ncols = 0;
    private int nslices = 0;
    private int nchannels = 0;
    /**
     * One entry per image line of the PAR file, indexed as channel*nslices+slice; the parsers
     * replace these one-element arrays.
     */
    private double[] scaling_ri = new double[1];
    private double[] scaling_rs = new double[1];
    private double[] scaling_ss = new double[1];
    /**
     * Holds one b value per channel, taken from the first slice of each channel; only nonzero (V3)
     * or positive (V4) values are kept.
     */
    private double[] b_value = new double[1];

    // The PAR filename is derived from the REC filename, keeping the case of the extension.
    public PARREC(String filename, boolean do_scaling)
    {
        // Takes the upper-case branch when ".REC" occurs and ".rec" does not (indexOf -1) or
        // occurs earlier: "scan.REC" gives "scan.PAR".
        if (filename.indexOf(".REC") > filename.indexOf(".rec")) {
            this.rec_filename = filename;
            this.par_filename = rec_filename.substring(0,rec_filename.lastIndexOf(".REC"))+".PAR";
        }
        else if (filename.indexOf(".rec") > 0) {
            this.rec_filename = filename;
            this.par_filename = rec_filename.substring(0,rec_filename.lastIndexOf(".rec"))+".par";
        }
        else
            throw new RuntimeException("PARREC: Unable to identify rec file extension (rec or REC).");

        this.do_scaling = do_scaling;
        parsePAR();
        openREC();
        // Must follow parsePAR, since the parser allocates b_value.
        nchannels = b_value.length;
    }

    private void openREC()
    {
        try {
            FileChannel roChannel = new RandomAccessFile(rec_filename,"r").getChannel();
            // Maps the whole file read-only; the int cast keeps the size within the int range, and
            // samples are read as signed shorts.
            shBuf = roChannel.map(FileChannel.MapMode.READ_ONLY,0,
                                  (int)roChannel.size()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            // The mapping stays valid once the channel is closed.
            roChannel.close();
        }
        catch (Exception e) {
            // Any failure to open or map the file ends the program with status -1.
            System.out.println(e);
            System.exit(-1);
        }
    }

    public final double[] getData(int row, int col, int slice)
    {
        // Reads one more image than there are b values; the parsers drop zero b values, so a
        // channel without a b value is not counted in nchannels.
        double[] all_data = new double[nchannels+1];
        Arrays.fill(all_data,0.);
        double tt = 0.;
        for (int ii=0; ii < nchannels+1;ii++) {
            // Scaling tables are indexed channel-major: with 20 slices, channel 2 and slice 5 use
            // entry 45.
            int scalar_index = ii*nslices+slice;
            // With 256 rows and columns and 20 slices, channel 1, slice 2, row 3, col 4 reads
            // sample 1310720+131072+768+4 = 1442564.
            tt = shBuf.get(ii*nrows*ncols*nslices+slice*nrows*ncols+row*ncols+col);
            if (this.do_scaling)
                tt = (tt*scaling_rs[scalar_index]+scaling_ri[scalar_index])/(scaling_rs[scalar_index]*scaling_ss[scalar_index]);
            all_data[ii] = tt;
        }
        return (all_data);
    }

    public final int getNRows()
    {
        return (this.nrows);
    }
    public final int getNCols()
    {
        return (this.ncols);
    }
    public final int getNSlices()
    {
        return (this.nslices);
    }

    /**
     * Returns the field itself, so a caller that changes the array changes this object's b values.
     */
    public final double[] getBValues()
    {
        return (this.b_value);
    }

    /**
     * Parse out the number of rows and columns, number of slices and
     * b values from the PAR file. b0 images will be assigned the mean
     * b value (so if you have a single b0 the value will be the same).
     */
    private void parsePAR ()
    {
        System.out.println ("Going to parse " + par_filename);

        // Matches a line holding whitespace followed by V3 or V4 and captures the digit.
        Pattern pattern_version = Pattern.compile(".*\\s+V([34]).*");

        ImageInputStream ldis = AppKit.openRead(par_filename);
        String line = new String();
        boolean done = false;
        do {
            try {
                line = ldis.readLine();
                if (line == null)
                    break;
                Matcher matcher_version = pattern_version.matcher(line);
                // Only the first version line counts; later matches are ignored once parVersion is
                // set.
                if (matcher_version.matches() && parVersion == 0) {
                    parVersion = Integer.parseInt(matcher_version.group(1));
                    System.out.println("PAR file is version " + parVersion);
                }

                // The chosen parser reads the rest of the stream itself, so the loop stops after
                // the call; the version line passed in is overwritten by the parser's first read.
                if (parVersion == 3) {
                    parseVersion3 (ldis, line);
                    break;
                }
                else if (parVersion == 4) {
                    parseVersion4 (ldis, line);
                    break;
                }
            }
            catch (EOFException e) {
                // An EOFException also ends the loop; if no version line is found, every size
                // stays 0.
                done = true;
            }
            catch (IOException e) {
                System.out.println(e);
                System.exit(-1);
            }
        }
        while (!done && line != null);
        try {
            ldis.close();
        }
        catch (IOException e) {
            System.out.println(e);
        }
    }

    private final void parseVersion3(ImageInputStream ldis, String line)
    {
        boolean done = false;
        // Captures two numbers after "Recon resolution": the first becomes nrows and the second
        // ncols.
        Pattern pattern_hw = Pattern.compile(".+Recon resolution.*:\\s*([0-9]*)\\s*([0-9]*).*");
        Pattern pattern_slices = Pattern.compile(".+Max. number of slices/locations.*:\\s*([0-9]*).*");
        // An image line is seven or more whitespace-separated tokens made of digits, minus signs,
        // dots or 'e'.
        Pattern pattern_image_line = Pattern.compile("(\\s*([\\d\\-\\.e]+)){7,}\\s*");
        Pattern spaces = Pattern.compile("\\s+");

        ArrayList<Double> rs = new ArrayList<Double>();
        ArrayList<Double> ri = new ArrayList<Double>();
        ArrayList<Double> ss = new ArrayList<Double>();
        ArrayList<Double> bb = new ArrayList<Double>();
        do {
            try {
                line = ldis.readLine();
                if (line == null)
                    break;
                Matcher matcher_hw = pattern_hw.matcher(line);
                if (matcher_hw.matches()) {
                    nrows = Integer.parseInt(matcher_hw.group(1));
                    ncols = Integer.parseInt(matcher_hw.group(2));
                }

                Matcher matcher = pattern_image_line.matcher(line);
                if (matcher.matches()) {
                    String[] tokens = spaces.split(line.trim());
                    // Tokens 7, 8 and 9 of a V3 image line are taken as intercept, rescale slope
                    // and scale slope.
                    ri.add(Double.parseDouble(tokens[7]));
                    rs.add(Double.parseDouble(tokens[8]));
                    ss.add(Double.parseDouble(tokens[9]));
                    // Token 27 is the b value; zero values are left out, negative ones are kept.
                    if (Double.parseDouble(tokens[27]) != 0.)
                        bb.add(Double.parseDouble(tokens[27]));
                }

                Matcher matcher_slices = pattern_slices.matcher(line);
                if (matcher_slices.matches())
                    nslices = Integer.parseInt(matcher_slices.group(1));

            }
            catch (EOFException e) {
                done = true;
            }
            catch (IOException e) {
                System.out.println(e);
                System.exit(-1);
            }
        }
        while (!done && line != null);

        scaling_ri = new double [ri.size()];
        scaling_rs = new double [ri.size()];
        scaling_ss = new double [ri.size()];
        // Keeps one b value per channel, so nslices must be set and nonzero by now.
        b_value = new double[bb.size()/nslices];
        for (int ii=0;ii < ri.size();ii++) {
            scaling_ri[ii] = ri.get(ii);
            scaling_rs[ii] = rs.get(ii);
            scaling_ss[ii] = ss.get(ii);
        }

        // Fixup any b0s to have the mean b value (excluding the b0s)
        double meanvalue = 0;
        // Averages only the positive b values, for use in place of negative ones below.
        int nn = 0;
        for (int ii=0;ii < bb.size();ii++) {
            if (bb.get(ii) > 0) {
                meanvalue += bb.get(ii);
                nn++;
            }
        }
        meanvalue = meanvalue/nn;
        int jj=0;
        // Steps by nslices to take the first slice of each channel: with 3 slices, bb
        // [1000,1000,1000,500,500,500] gives [1000,500].
        for (int ii=0;ii < bb.size();ii+=nslices,jj++) {
            // A value below -0.1 is replaced by the mean of the positive b values.
            if (bb.get(ii) < -.1)
                b_value[jj] = meanvalue;
            else
                b_value[jj] = bb.get(ii);
        }
    }

    private final void parseVersion4(ImageInputStream ldis, String line)
    {
        boolean done = false;
        Pattern pattern_slices = Pattern.compile(".+Max. number of slices/locations.*:\\s*([0-9]*).*");
        Pattern pattern_image_line = Pattern.compile("(\\s*([\\d\\-\\.e]+)){7,}\\s*");
        Pattern spaces = Pattern.compile("\\s+");

        ArrayList<Double> rs = new ArrayList<Double>();
        ArrayList<Double> ri = new ArrayList<Double>();
        ArrayList<Double> ss = new ArrayList<Double>();
        ArrayList<Double> bb = new ArrayList<Double>();
        do {
            try {
                line = ldis.readLine();
                if (line == null)
                    break;
                Matcher matcher_slices = pattern_slices.matcher(line);
                if (matcher_slices.matches())
                    nslices = Integer.parseInt(matcher_slices.group(1));

                Matcher matcher = pattern_image_line.matcher(line);
                if (matcher.matches()) {
                    String[] tokens = spaces.split(line.trim());
                    // Tokens 11, 12 and 13 of a V4 image line are the intercept, rescale slope and
                    // scale slope, and token 33 is the b value, kept only if positive.
                    ri.add(Double.parseDouble(tokens[11]));
                    rs.add(Double.parseDouble(tokens[12]));
                    ss.add(Double.parseDouble(tokens[13]));
                    if (Double.parseDouble(tokens[33]) > 0)
                        bb.add(Double.parseDouble(tokens[33]));
                }

                // The image size is read from tokens 9 and 10 of the first image line only; after
                // that nrows is nonzero.
                if (nrows == 0 && matcher.matches()) {
                    String[] tokens = spaces.split(line.trim());
                    nrows = Integer.parseInt(tokens[9]);
                    ncols = Integer.parseInt(tokens[10]);
                }
            }
            catch (EOFException e) {
                done = true;
            }
            catch (IOException e) {
                System.out.println(e);
                System.exit(-1);
            }
        }
        while (!done && line != null);

        scaling_ri = new double[ri.size()];
        scaling_rs = new double[ri.size()];
        scaling_ss = new double[ri.size()];
        // Like the V3 parser, this takes one b value per channel and needs a nonzero slice count;
        // V4 applies no mean replacement.
        b_value = new double[bb.size() / nslices];
        for (int ii=0;ii < ri.size();ii++) {
            scaling_ri[ii] = ri.get(ii);
            scaling_rs[ii] = rs.get(ii);
            scaling_ss[ii] = ss.get(ii);
        }

        int jj = 0;
        for (int ii=0;ii < bb.size();ii += nslices,jj++) {
            b_value[jj] = bb.get(ii);
        }
    }

    /**
     * getPercentileThreshold finds the pixel value that corresponds
     * to the input percentile value over the first channel of all
     * slices. The values are scaled first if scaling is enabled.
     *
     * @param percentile a value between 0 and 100 (e.g. 80.0)
     */
    public double getPercentileThreshold (double percentile) 
    {
        // Reads channel 0 of every slice, where the scaling entry index channel*nslices+slice
        // reduces to slice.
        double [] values = new double[nrows*ncols*nslices];
        int ii = 0;
        for (int row = 0; row < nrows;row++) {
            for (int col=0;col < ncols;col++) {
                for (int slice=0;slice < nslices;slice++) {
                    values[ii] = shBuf.get(slice*nrows*ncols+row*ncols+col);
                    if (this.do_scaling)
                        values[ii] = (values[ii]*scaling_rs[slice]+scaling_ri[slice])/(scaling_rs[slice]*scaling_ss[slice]);
                    ii++;
                }
            }
        }
        // The order of values does not matter here because getPercentile sorts them.
        return(getPercentile(values,percentile));
    }

    /**
     * getPercentile sorts the array and returns the element that
     * corresponds to that percentile of the data. For example, if the
     * median value is requested, the 50th percentile element is
     * returned. A percentile of 0 returns the smallest element.
     *
     * @param percentile is a value between 0 and 100
     */
    private double getPercentile (double[] array, double percentile)
    {
        // Zero returns the minimum without sorting; any other value sorts the caller's array in
        // place.
        if (percentile == 0.)
            return(Arrays.stream(array).min().getAsDouble());
        Arrays.sort(array);
        // With 10 values, 80 gives index 8; 100 gives 10, which is clamped to the last index 9.
        final int idx = Math.min((int)(array.length*(percentile/100.0)), array.length-1);
        return (array[idx]);
    }
}
