package cj.mri.relax.t2roi;

import java.util.Collections;
import java.util.List;

/** Fits the mean decay of the ROI's pixels. */
public class T2ROIMean extends T2ROI {
	protected void measure(List<double[]> decays) {
		print("Mean of " + decays.size() + " pixels", Collections.singletonList(fit(mean(decays))));
	}
}
