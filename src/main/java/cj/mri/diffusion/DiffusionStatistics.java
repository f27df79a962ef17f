package cj.mri.diffusion;

/**
 * Statistics of the tensors fitted with one design matrix (Diffusion.getD()).
 */
public class DiffusionStatistics {
	private final double[][] design;

	public DiffusionStatistics(double[][] design) { this.design = design; }
}
