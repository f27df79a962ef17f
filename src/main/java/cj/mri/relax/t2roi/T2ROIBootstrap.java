package cj.mri.relax.t2roi;

import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Draws the ROI's pixels with replacement, as many as it holds, iterations times, fits the mean
 * decay of each draw and prints the mean and standard deviation of the results over the draws.
 */
public class T2ROIBootstrap extends T2ROI {
	protected void measure(List<double[]> decays) {
		Random random = new Random();
		Vector<double[]> draw = new Vector<double[]>(), samples = new Vector<double[]>();
		for (int it = 0; it < iterations; it++) {
			draw.clear();
			for (int i = 0; i < decays.size(); i++)
				draw.add(decays.get(random.nextInt(decays.size())));
			samples.add(fit(mean(draw)));
		}
		print("Bootstrap of " + decays.size() + " pixels, " + iterations + " draws", samples);
	}
}
