/*
 * Keeps a copy of a coefficient matrix and the work arrays for Nnls, then passes them with one
 * right-hand side per compute call to Nnls.nnls and prints the residual norm and mode it reports.
 * create must be called before compute, because it sets the sizes and allocates every array that
 * compute uses.
 */
import apps.simple_programs.Fortran2Java.nnls.cj.Nnls;

import org.netlib.util.doubleW;
import org.netlib.util.intW;

public class NNLSClassify {
	private int nrows,ncols,ndata;
	private double [] w,zz;
	doubleW rnorm;
	int[] index;
	double[] a;
	intW mode;
	Nnls nnls;
	public void NNLSClassify() {
	}
	public void create(double[]A,int m, int n) {
		System.out.println("NNLSClassify::init(A, m, n)");
		nrows=m;
		ncols=n;
		ndata=nrows;
		// Copies A element by element, so later changes to the caller's array do not reach this
		// object; A needs at least m*n entries.
		a = new double[nrows*ncols];
		for (int ii=0;ii < nrows*ncols;ii++) {
			a[ii]=A[ii];
		}		
		try {
	      w = new double[ncols];zz = new double[nrows]; index = new int[ncols];
	    } catch (Exception e) {
	      System.err.println("Caught IOException: " + e.getMessage());
	      System.exit(0);
	    }
	    for (int ii=0;ii < nrows;ii++) zz[ii]=0.;
	    for (int ii=0;ii < ncols;ii++) {w[ii]=0.;index[ii]=0;}
	    nnls = new Nnls();
	    mode = new intW(0);
	    rnorm = new doubleW(0.);	        

	}
	public void compute(double[] b,double[] x) {		
		// Passes nrows as both the leading dimension and the row count, so a is read as nrows by
		// ncols in column order; x must hold ncols values.
		this.nnls.nnls(a,
    	    	0,
    	    	nrows,
    	    	nrows,
    	    	ncols,
    	    	b,
    	    	0,
    	    	x,
    	    	0,
    	    	this.rnorm,
    	    	this.w,
    	    	0,
    	    	this.zz,
    	    	0,
    	    	this.index,
    	    	0,
    	    	this.mode);
		System.out.println("Rnorm is " + this.rnorm.val);
	    System.out.println("Mode is " + this.mode.val);		
	}
}
