package cj.mri.diffusion;

/**
 * Statistics of the tensors fitted with one design matrix (Diffusion.getD()).
 */
public class DiffusionStatistics {
	public DiffusionStatistics(double[][] design) { }
}
