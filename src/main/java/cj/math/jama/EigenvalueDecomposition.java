package cj.math.jama;

/** Eigenvalues of a square matrix, handing on to Jama.EigenvalueDecomposition. */
public class EigenvalueDecomposition {
	private final Jama.EigenvalueDecomposition ed;

	public EigenvalueDecomposition(Matrix a) {
		ed = new Jama.EigenvalueDecomposition(a.m);
	}

	/** The real parts of the eigenvalues. */
	public double[] getRealEigenvalues() { return ed.getRealEigenvalues(); }
}
