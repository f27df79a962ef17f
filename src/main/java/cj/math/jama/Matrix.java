package cj.math.jama;

/**
 * A dense matrix of doubles, handing on to Jama.Matrix (gov.nist.math:jama). Only the members the
 * DTI programs use.
 */
public class Matrix {
	final Jama.Matrix m;

	/** An m x n matrix of zeros. */
	public Matrix(int m, int n) {
		this(new Jama.Matrix(m, n));
	}

	Matrix(Jama.Matrix m) {
		this.m = m;
	}

	public double get(int i, int j) { return m.get(i, j); }

	public void set(int i, int j, double v) { m.set(i, j, v); }

	public int getRowDimension() { return m.getRowDimension(); }

	public int getColumnDimension() { return m.getColumnDimension(); }

	public Matrix times(Matrix b) { return new Matrix(m.times(b.m)); }

	/** The inverse, or for more rows than columns the least-squares pseudo-inverse (n x m). */
	public Matrix inverse() { return new Matrix(m.inverse()); }

	public SingularValueDecomposition svd() { return new SingularValueDecomposition(this); }

	/** Prints the matrix to System.out, each value w wide with d decimals. */
	public void print(int w, int d) { m.print(w, d); }
}
