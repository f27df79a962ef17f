/*
 * Builds a matrix of exponential decays with one row per te_in value and one column per t2_in
 * value, stored column by column, and keeps the Nnls work arrays beside it. compute hands that
 * matrix and a data vector to Nnls.nnls, then prints the residual norm, the mode and each positive
 * entry of x. create must come before compute.
 */
import apps.simple_programs.Fortran2Java.nnls.cj.Nnls;

import org.netlib.util.doubleW;
import org.netlib.util.intW;

public class NNLST2 {
	private int nrows,ncols,ndata;
	private double [] w,zz;
	doubleW rnorm;
	int[] index;
	double[] a;
	intW mode;
	Nnls nnls;
	public void NNLST2() {
	}
	public void create(double[]te_in,double[]t2_in) {
		nrows=te_in.length;
		ncols=t2_in.length;
		ndata=nrows;
		a = new double[nrows*ncols];
		for (int ii=0;ii < nrows*ncols;ii++) {
			// Entry ii is row ii%nrows and column ii/nrows: with 5 rows, ii 7 is
			// exp(-te_in[2]/t2_in[1]).
			a[ii]=Math.exp(-te_in[ii%nrows]/t2_in[ii/nrows]);
			if (ii%ncols==ncols-1) {
			}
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
	    // Prints only the entries above zero and leaves out the others.
	    for (int ii=0;ii < x.length;ii++) {
	    	if (x[ii] > 0) {
	    		System.out.println("x " + x[ii]);
	    	}
	    }
		
	}
}
