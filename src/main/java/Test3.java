/*
 * Builds a 5 by 10 test problem and runs Nnls.nnls on it. The rows use te values 10 to 50, the
 * columns use t2 values 10 to 100, the data are b = exp(-te/40), and each column j holds
 * exp(-te/t2[j]) in column-major order. The program then prints the residual norm, the mode, and
 * each positive x with its t2. b equals column 3, where t2 is 40, so x with 1 there and 0
 * elsewhere fits with zero residual.
 */
import apps.simple_programs.Fortran2Java.nnls.cj.Nnls;
import cj.utilities.Format;

import org.netlib.util.doubleW;
import org.netlib.util.intW;

public class Test3 {
	private double[] te = null,t2 = null,b = null, x = null, A = null;
	private int ncols,nrows,ndata;
	Nnls nnls = new Nnls();
	private double [] w,zz;
	doubleW rnorm;
	int[] index;
	intW mode;
	public static void main(String[] args) {
		new Test3();		
	}
	public Test3() {
		this.setupA();
		// Must follow setupA, because the work arrays are sized from nrows and ncols.
		this.setupNNLS();
		this.nnls.nnls(this.A,
	    	    	0,
	    	    	this.nrows,
	    	    	this.nrows,
	    	    	this.ncols,
	    	    	this.b,
	    	    	0,
	    	    	this.x,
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
	    for (int ii=0;ii < this.x.length;ii++) {
	    	if (this.x[ii] > 0) {
	    		System.out.println(""+this.x[ii]+" "+this.t2[ii]);
	    	}
	    }
	}
	private void setupA() {
		this.nrows=5;
		this.ncols=10;
		this.ndata=this.nrows;
		int ii;
		this.te = new double[this.nrows];
		for (ii=1;ii <= this.nrows;ii++) {
			this.te[ii-1] = ii*10.;
		}
		this.x = new double[this.ncols];
		this.t2 = new double[this.ncols];
		//Use the column index to set the t2 values
		for (ii=1;ii <= this.ncols;ii++) {
			this.t2[ii-1] = ii*10.;
		}
		this.b = new double[this.nrows];
		for (ii=0;ii < this.nrows;ii++) {
			// Gives b 0.7788, 0.6065, 0.4724, 0.3679, 0.2865 for te 10 to 50.
			this.b[ii]=Math.exp(-this.te[ii]/40.0);
			System.out.println("b " + this.b[ii]);
		}
		this.A = new double[this.nrows*this.ncols];
		for (ii=0;ii < this.nrows*this.ncols;ii++) {
			// Entry ii is row ii%5 and column ii/5: ii 0 is exp(-10/10) = 0.3679.
			this.A[ii]=Math.exp(-this.te[ii%this.nrows]/this.t2[ii/this.nrows]);
		}
		for (int row=0;row < this.nrows;row++) {
			for (int col=0;col < this.ncols;col++) {
				 // Prints the matrix row by row, reading the column-major element at
				 // row+col*nrows.
				 Format.print(System.out,"%5.4f ",this.A[row+col*this.nrows]);
			}
			System.out.println();
		}

	}
	private void setupNNLS() {
		try {
	      this.w = new double[this.ncols];this.zz = new double[this.nrows]; this.index = new int[this.ncols];
	    } catch (Exception e) {
	      System.err.println("Caught IOException: " + e.getMessage());
	      System.exit(0);
	    }
	    for (int ii=0;ii < this.nrows;ii++) this.zz[ii]=0.;
	    for (int ii=0;ii < this.ncols;ii++) {this.w[ii]=0.;this.index[ii]=0;}
	    this.mode = new intW(0);
	    this.rnorm = new doubleW(0.);	        
	}
}
