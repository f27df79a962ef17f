package apps.simple_programs.Fortran2Java.nnls.cj;

import java.util.Arrays;

import org.netlib.util.doubleW;
import org.netlib.util.intW;

public class Nnls 
{
    private final doubleW up = new doubleW(0.), cc = new doubleW(0.), ss = new doubleW(0.),
	sig = new doubleW(0.), p = new doubleW(0.), q = new doubleW(0.);

    /**
     * Lawson and Hanson's non-negative least squares: the x >= 0 that minimises |A x - b|. A is m
     * by n, column-major with leading dimension mda: A(i,j) = a[_a_offset+(i-1)+(j-1)*mda]. On
     * return rnorm is |A x - b|, w the dual vector (w(j) <= 0 wherever x(j) = 0) and mode 1 when
     * solved, 2 when m or n is not positive, 3 after more than 3n iterations. The work is done
     * on copies, so a and b are left as they were and one matrix can be solved against many b;
     * zz and index are not used.
     */
    public void nnls(double[] a, int _a_offset, int mda, int m, int n, double[] b, int _b_offset,
		     double[] x, int _x_offset, doubleW rnorm, double[] w, int _w_offset,
		     double[] zz, int _zz_offset, int[] index, int _index_offset, intW mode)
    {
	if (m <= 0 || n <= 0) {
	    mode.val = 2;
	    return;
	}
	mode.val = 1;
	double[] A = new double[m*n], B = new double[m], Z = new double[m];
	double[] X = new double[n], W = new double[n];
	int[] idx = new int[n];
	for (int j = 0; j < n; j++) {
	    idx[j] = j;
	    System.arraycopy(a, _a_offset+j*mda, A, j*m, m);
	}
	System.arraycopy(b, _b_offset, B, 0, m);
	// idx[0..nsetp-1] is the set P of columns in the solution, in the order of the triangle that
	// the Householder steps build in A's first nsetp rows; idx[nsetp..n-1] is the free set Z.
	int nsetp = 0, iter = 0;
	outer:
	while (nsetp < n && nsetp < m) {
	    // The dual vector of the free columns, from the rows below the triangle.
	    for (int iz = nsetp; iz < n; iz++) {
		double sm = 0.;
		for (int l = nsetp; l < m; l++)
		    sm += A[l+idx[iz]*m]*B[l];
		W[idx[iz]] = sm;
	    }
	    // Take the column of the largest positive dual that is independent enough of P and
	    // would enter with a positive coefficient; none left means the optimum is reached.
	    int izmax, j;
	    while (true) {
		izmax = -1;
		double wmax = 0.;
		for (int iz = nsetp; iz < n; iz++)
		    if (W[idx[iz]] > wmax) {
			wmax = W[idx[iz]];
			izmax = iz;
		    }
		if (izmax < 0)
		    break outer;
		j = idx[izmax];
		double asave = A[nsetp+j*m];
		H12.h12(1, nsetp+1, nsetp+2, m, A, j*m, 1, up, Z, 0, 1, 1, 0);
		double unorm = 0.;
		for (int l = 0; l < nsetp; l++)
		    unorm += A[l+j*m]*A[l+j*m];
		unorm = Math.sqrt(unorm);
		if (Diff.diff(unorm + Math.abs(A[nsetp+j*m])*0.01, unorm) > 0.) {
		    System.arraycopy(B, 0, Z, 0, m);
		    H12.h12(2, nsetp+1, nsetp+2, m, A, j*m, 1, up, Z, 0, 1, 1, 1);
		    if (Z[nsetp]/A[nsetp+j*m] > 0.)
			break;
		}
		A[nsetp+j*m] = asave;
		W[j] = 0.;
	    }
	    // Move column j from Z to P and apply its transformation to the free columns.
	    System.arraycopy(Z, 0, B, 0, m);
	    idx[izmax] = idx[nsetp];
	    idx[nsetp++] = j;
	    for (int iz = nsetp; iz < n; iz++)
		H12.h12(2, nsetp, nsetp+1, m, A, j*m, 1, up, A, idx[iz]*m, 1, m, 1);
	    for (int l = nsetp; l < m; l++)
		A[l+j*m] = 0.;
	    W[j] = 0.;
	    while (true) {
		// Solve the triangle for the coefficients of P.
		for (int ip = nsetp-1; ip >= 0; ip--) {
		    Z[ip] /= A[ip+idx[ip]*m];
		    for (int ii = 0; ii < ip; ii++)
			Z[ii] -= A[ii+idx[ip]*m]*Z[ip];
		}
		if (++iter > 3*n) {
		    mode.val = 3;
		    break outer;
		}
		// Step from x towards that solution as far as x stays non-negative.
		double alpha = 2.;
		int jj = -1;
		for (int ip = 0; ip < nsetp; ip++)
		    if (Z[ip] <= 0.) {
			double t = -X[idx[ip]]/(Z[ip]-X[idx[ip]]);
			if (alpha > t) {
			    alpha = t;
			    jj = ip;
			}
		    }
		if (jj < 0)
		    break;
		for (int ip = 0; ip < nsetp; ip++)
		    X[idx[ip]] += alpha*(Z[ip]-X[idx[ip]]);
		// Move the column that reached zero, and any other that did, back to Z, restoring
		// the triangle with rotations.
		while (jj >= 0) {
		    int i = idx[jj];
		    X[i] = 0.;
		    for (int k = jj+1; k < nsetp; k++) {
			int ii = idx[k];
			idx[k-1] = ii;
			G1.g1(A[k-1+ii*m], A[k+ii*m], cc, ss, sig);
			A[k-1+ii*m] = sig.val;
			A[k+ii*m] = 0.;
			for (int l = 0; l < n; l++)
			    if (l != ii)
				rotate(A, k-1+l*m, k+l*m);
			rotate(B, k-1, k);
		    }
		    idx[--nsetp] = i;
		    jj = -1;
		    for (int ip = 0; ip < nsetp && jj < 0; ip++)
			if (X[idx[ip]] <= 0.)
			    jj = ip;
		}
		System.arraycopy(B, 0, Z, 0, m);
	    }
	    for (int ip = 0; ip < nsetp; ip++)
		X[idx[ip]] = Z[ip];
	}
	double sm = 0.;
	for (int l = nsetp; l < m; l++)
	    sm += B[l]*B[l];
	if (nsetp >= m)
	    Arrays.fill(W, 0.);
	rnorm.val = Math.sqrt(sm);
	System.arraycopy(X, 0, x, _x_offset, n);
	System.arraycopy(W, 0, w, _w_offset, n);
    }

    /** Applies the rotation (cc, ss) to the pair v[i], v[k]. */
    private void rotate(double[] v, int i, int k)
    {
	p.val = v[i];
	q.val = v[k];
	G2.g2(cc.val, ss.val, p, q);
	v[i] = p.val;
	v[k] = q.val;
    }
}
