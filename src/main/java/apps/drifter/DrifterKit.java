/*
 * Loads a short-echo and a long-echo volume as one two-volume set, scores every slice at each row
 * shift of the long echo against the short echo, and picks one monotone track of shifts through
 * those scores. compileTable fills the score table and the per-slice areas, solveTable picks the
 * track, and run prints it and counts how often it matches each slice's own best shift. Those
 * counts, which okayToFix reads, exist only after run's counting loop. With -f, run applies the
 * track to the long-echo file still held in mr and writes it under a new name.
 */
package apps.drifter;

import cj.appkit.AppKit;
import cj.fileformats.MRIFile;
import cj.math.discrete.DPSolve;
import cj.utilities.MIFName;
import cj.volume.BinarySlice;
import cj.volume.BinaryVolume;
import cj.volume.MCVolume;
import cj.volume.Slice;
import cj.volume.Volume;
import cj.volume.measure.Hist2D;
import cj.volume.measure.Statistics;

import java.util.Arrays;

class DrifterKit extends AppKit {
	/**
	 * Slices whose area is at most this are printed as "*", left out of the match counts and not
	 * used to extend the track.
	 */
	final static int minArea = 4000;
	int skippedSlices = 0;
	int radius = 10;
	/**
	 * Raised once per -f: 0 writes nothing, 1 applies every okayToFix check, 2 keeps only the hit
	 * count check, and 3 or more always writes.
	 */
	int fix_level = 0;
	int hits = 0;
	int miss = 0;
	int total = 0;
	int[] maskArea;
	double waste = 0;
	MCVolume v;
	Volume maskv;
	/**
	 * After loadData this holds the long-echo file, which run shifts and writes back out.
	 */
	MRIFile mr;
	MIFName mn;
	BinaryVolume mask = null;


	public String getAppName() { return "drifter"; }

	public String getDialogName() { return "Select MIF pair"; }

	protected void moreOpts() {
		addOpt_reqArg("radius", 'r', "maximum pixel displacement to scan for");
		addOpt_noArg("fix", 'f', "output fixed long-echo");
	}

	public boolean parseArg(int c) {
		switch (c) {
		case 'f': fix_level++; break;
		case 'r': radius=getIntArg("radius"); break;
		default: return false; }
		return true;
	}

	public void help() {
		System.out.println("Usage: "+getAppName()+" input.MIF [mask.MIF]\n");
		printOptions();
		System.out.println("mask must have the same dims as input and contain only 0/1 values.");
	}

	/**
	 * The short echo is read first and so becomes volume 0; the long echo is appended as volume 1,
	 * the one compileTable shifts. A mask is kept both as a 0/1 slice set and as raw values, whose
	 * slice sums give the area.
	 */
	private void loadData() {
		if (otherArgs.length>2) { help(); System.exit(-1); }

		if (otherArgs.length==2) {
			mr = MRIFile.readMRIFile(otherArgs[1]);
			if (mr == null) {
				System.err.println("Could not open mask " + otherArgs[1]);
				System.exit(-1);
			}
			maskv = mr.getMCVolume().getVolume(0);
			mask = maskv.threshold(0.5,1.5);
		}

		mn = new MIFName(otherArgs[0]);
		String file = mn.recode('S').toString();
		mr = MRIFile.readMRIFile(file);
		if (mr == null) {
			System.err.println("Could not open volume " + file);
			System.exit(-1);
		}
		v = mr.getMCVolume();
		file = mn.recode('L').toString();
		mr = MRIFile.readMRIFile(file);
		if (mr == null) {
			System.err.println("Could not open volume " + file);
			System.exit(-1);
		}
		v.concatenate(mr.getMCVolume());
	}

	/**
	 * Row i holds slice i and column radius+j holds shift j, so radius 10 gives 21 columns. Each
	 * score is mutual information times the slice weight, so slices with more pixels count for
	 * more in the track.
	 */
	private double[][] compileTable(int radius) {
		BinarySlice sm=null;
		int n=2*radius+1;
		int m=v.getNSlices();
		double[][] tab = new double[m][n];
		double[] lb = new double[] { 0, 0 };
		double[] ub = new double[2];
		double[] bins = new double[2];
		// Without a mask every slice weighs its full pixel count, e.g. 65536 for 256 by 256.
		double weight = v.getNRows() * v.getNCols();
		maskArea = new int[m];

		for (int i=0; i<m; i++) {
			Slice s1 = v.getVolume(0).getSlice(i);
			Slice s2 = v.getVolume(1).getSlice(i);
			if (mask!=null) {
				sm = mask.getSlice(i);
				weight = Statistics.sum(maskv.getSlice(i));
			}
			if (mask==null)
				maskArea[i] = s1.getNRows()*s1.getNCols();
			else
				maskArea[i] = (int)weight;
			ShiftSlice sr = new ShiftSlice(s2);

			ub[0] = Statistics.max(s1);
			ub[1] = Statistics.max(s2);
			bins[0] = ub[0]/10.0;
			bins[1] = ub[1]/10.0;
			Hist2D h = new Hist2D(lb, ub, bins);

			// A slice with an empty mask gets an all-zero row and so favours no shift.
			if (weight==0) { // Empty slice
				Arrays.fill(tab[i],0);
				continue;
			}

			for (int j = -radius; j <= radius; j++) {
				sr.setShift(j);
				if (sm!=null)
					h.set(s1, sr, sm);
				else
					h.set(s1, sr);
				tab[i][radius+j] = h.mutualInfo() * weight;
			}
		}
		return tab;
	}

	/**
	 * Runs the path search with each of the two step patterns, sums the table along each path and
	 * keeps the higher total; ties keep the first. The result holds column indices, not signed
	 * shifts.
	 */
	private int[] solveTable(double[][] table) {
		int[][] off = new int[][] { { 0,1 }, { 0,-1 } };
		int[] best = null;
		double max = Double.NEGATIVE_INFINITY;

		for (int k = 0; k < off.length; k++) {
			int[] out = DPSolve.solveMaxMonotonePath(table, off[k]);
			double tot = 0;

			for (int i = 0; i < out.length; i++)
				tot += table[i][out[i]];
			if (tot > max) { max = tot; best = out; }
		}
		return best;
	}

	/**
	 * Expects signed shifts and the hits and skippedSlices counts from run. With 30 slices and 4
	 * skipped, at least 24 hits are needed.
	 */
	private boolean okayToFix(int[] best) {
		// Nearly every usable slice must have its best shift on the track
		if (fix_level<=2 && hits < best.length-skippedSlices-2)
			return false;
		if (fix_level<=1) {
			// The total displacement over the usable slices must be small
			int t = 0;
			for (int i=0; i<best.length; i++)
				if (maskArea[i]>minArea)
					t += Math.abs(best[i]);
			if (t>10)
				return false;
			// The first and last slices must be within a few pixels of each other
			if (Math.abs(best[0]-best[best.length-1])>3)
				return false;
		}
		return true;
	}

	public void run() {
		loadData();
		double[][] table = compileTable(radius);
		int[] best = solveTable(table);

		// Output the minimal transformation
		for (int i = 0; i < best.length; i++) {
			// Column index minus radius turns the track back into a signed shift.
			if (maskArea[i]>minArea)
				System.out.print((best[i]-radius) + " ");
			else
				System.out.print("* ");
		}
		System.out.println();

		// Compute the error for a nearest-neighbor match
		ArgMax am=new ArgMax();

		// Each usable slice is compared with its own best column: waste sums the lost weighted
		// score and miss sums the column distance.
		for (int i = 0; i < best.length; i++) {
			if (maskArea[i]<=minArea) { skippedSlices++; continue; }
			am.argmax(table[i]);
			if (best[i]==am.arg) hits++;
			waste += am.max - table[i][best[i]];
			miss += Math.abs(am.arg - best[i]);
			total++;
		}

		System.out.println(hits+"/"+total+" hits, "+(int)waste+" waste, "+miss+" pixels out.");

		// Remove the translation for processing
		for (int i = 0; i < best.length; i++)
			best[i] -= radius;

		if (fix_level<=0)
			return;

		// Output substitution, truncate processing
		mn.recode('L');
		mn.append("T");
		System.out.println("Fixing "+mn.getName()+"...");

		// Find the first and last slices containing enough pixels
		int i; for (i=0; i<best.length; i++)
			if (maskArea[i]>minArea) break;
		int j; for (j=best.length-1; j>=0; j--)
			if (maskArea[j]>minArea) break;

		// Special case for entirely useless volume
		if (j<0)
			Arrays.fill(best, 0);
		// Extrapolate the useful slices to the rest of the volume
		else {
			// Slices outside the usable range copy the nearest usable shift, e.g. usable slices 3
			// to 20 give slices 0 to 2 the shift of slice 3.
			for (int ii=0; ii<i; ii++)
				best[ii] = best[i];
			for (int ii=j+1; ii<best.length; ii++)
				best[ii] = best[j];
		}

		// All the conditions have to be satisfied to do the truncation
		if (okayToFix(best)) {
			System.out.println("Truncating to:");
			for (int ii=0; ii<best.length; ii++)
				System.out.print(best[ii]+" ");
			System.out.println();

			// Only volume 0 of the long-echo file is replaced, each slice read through a wrapping
			// row shift.
			MCVolume mv = mr.getMCVolume();
			Volume v = mv.getVolume(0);
			for (int ii=0; ii<v.getNSlices(); ii++) {
				ShiftSlice s = new ShiftSlice(v.getSlice(ii));
				s.setShift(best[ii]);
				v.setSlice(s, ii);
			}

			mv.setVolume(v,0);
			mr.setMCVolume(mv);
			mr.write(mn.toString());
		} else System.out.println("Fix level "+fix_level+" exceeded, skipping.");
	}
}
