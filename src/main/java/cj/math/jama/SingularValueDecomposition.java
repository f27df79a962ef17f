package cj.math.jama;

/**
 * Singular value decomposition, handing on to Jama.SingularValueDecomposition; the singular values
 * come in decreasing order, so column 0 of U belongs to the largest.
 */
public class SingularValueDecomposition {
	private Jama.SingularValueDecomposition svd;

	/** An empty decomposition, to be replaced by Matrix.svd() before use. */
	public SingularValueDecomposition() { }

	public SingularValueDecomposition(Matrix a) {
		svd = new Jama.SingularValueDecomposition(a.m);
	}

	/** The left singular vectors, one per column. */
	public Matrix getU() { return new Matrix(svd.getU()); }
}
