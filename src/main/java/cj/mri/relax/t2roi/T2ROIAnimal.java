package cj.mri.relax.t2roi;

import java.util.List;
import java.util.Vector;

/**
 * Fits each pixel of the ROI on its own and prints the mean and standard deviation of the
 * results over the pixels.
 */
public class T2ROIAnimal extends T2ROI {
	protected void measure(List<double[]> decays) {
		Vector<double[]> samples = new Vector<double[]>();
		for (double[] decay : decays)
			samples.add(fit(decay));
		print("Each of " + decays.size() + " pixels", samples);
	}
}
