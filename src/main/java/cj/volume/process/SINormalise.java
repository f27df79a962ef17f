package cj.volume.process;

import cj.volume.MCVolume;
import cj.volume.Volume;
import cj.volume.measure.Statistics;

/**
 * Signal-intensity standardisation of one channel. Each volume has three landmarks: p1 its
 * minimum, p2 its pc2-th percentile and m its mean. Training maps every volume's [p1, p2] linearly
 * onto [0, s2] and averages where its mean lands: the standardized mean ms. Correcting maps a
 * volume so that p1 goes to 0, p2 to s2 and m to ms:
 * <ul>
 * <li>1 udupa: linear from [p1, m] onto [0, ms] and from [m, p2] onto [ms, s2];
 * <li>2 gamma: s2 * ((x - p1)/(p2 - p1))^g, with g the power that takes m to ms;
 * <li>3 simple: x * ms / m (only the mean).
 * </ul>
 */
public class SINormalise {
	private int method = 2;
	private double pc2 = 99.8, s2 = 4095, standardizedMean = 0, trainedSum = 0;
	private int trained = 0, verbose = 0;

	public void setMethod(int method) { this.method = method; }

	public void setStandardizedMean(double mean) { standardizedMean = mean; }

	/** The upper landmark's percentile. */
	public void setPC2(double percentile) { pc2 = percentile; }

	/** Where the upper landmark goes. */
	public void setS2(double max) { s2 = max; }

	public void setVerbose(int verbose) { this.verbose = verbose; }

	/** Adds a volume to the training; the standardized mean is the mean over all trained. */
	public void train(Volume v) {
		double[] l = landmarks(v);
		trainedSum += (l[2] - l[0]) / (l[1] - l[0]) * s2;
		standardizedMean = trainedSum / ++trained;
	}

	public double getStandardizedMean() { return standardizedMean; }

	/** A corrected copy. */
	public Volume correct(Volume v) {
		double[] l = landmarks(v);
		double p1 = l[0], p2 = l[1], m = l[2], ms = standardizedMean;
		double g = Math.log(ms / s2) / Math.log((m - p1) / (p2 - p1));
		Volume out = new Volume(v.getNRows(), v.getNCols(), v.getNSlices());
		for (int s = 0; s < v.getNSlices(); s++)
			for (int r = 0; r < v.getNRows(); r++)
				for (int c = 0; c < v.getNCols(); c++) {
					double x = v.getData(r, c, s), y;
					if (method == 1)
						y = x <= m ? (x - p1) / (m - p1) * ms : ms + (x - m) / (p2 - m) * (s2 - ms);
					else if (method == 2)
						y = s2 * Math.pow((x - p1) / (p2 - p1), g);
					else
						y = x * ms / m;
					out.setData((float) y, r, c, s);
				}
		return out;
	}

	/** {p1, p2, m} of a volume. */
	private double[] landmarks(Volume v) {
		MCVolume one = new MCVolume(1, 1, 1, 1);
		one.setVolume(v, 0);
		double[] l = { Statistics.min(one), Statistics.prctile(one, pc2), Statistics.mean(one) };
		if (verbose > 1)
			System.out.println("Landmarks: min " + l[0] + ", " + pc2 + "th percentile " + l[1] + ", mean " + l[2]);
		return l;
	}
}
