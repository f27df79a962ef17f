/*
 * Fits a 3x3 symmetric diffusion tensor per voxel and derives anisotropy measures from it.
 * setupGinv turns the gradient directions and b-values into Ginv. setData takes signals already
 * divided by the reference, converts them to log attenuations, maps them through Ginv to six
 * tensor elements and fills the tensor, while setTensor fills it directly instead. Both paths then
 * store sorted eigenvalues and the singular vectors, which every getter reads, so getters report
 * the last tensor set. Instances built without gradients need setGradients before setData, since
 * Ginv and dataM stay null until then.
 */
import cj.math.jama.EigenvalueDecomposition;
import cj.math.jama.Matrix;
import cj.math.jama.SingularValueDecomposition;

import java.util.Arrays;

/**
 * Compute the fractional anistropy and normalized anisotropy.
 */
public class DTITensor{
    
    private int verbose = 0;

    /**
     * One b-value per gradient row; setupGinv reads b[ii] for every row, so it needs at least as
     * many entries.
     */
    private double[] b = null;
    private Matrix gradients = null;
    private Matrix Ginv = null;
    
    /**
     * evalues0 holds the raw eigenvalues sorted ascending; evalues holds the same values with
     * negatives raised to zero, and the anisotropy measures use it.
     */
    private double[] evalues = new double[3];
    private double[] evalues0 = new double[3];
    /**
     * Left singular vectors of the tensor; column 0 belongs to the largest singular value, which
     * for a symmetric tensor is the eigenvalue largest in magnitude.
     */
    private Matrix evectors = new Matrix(3,3);

    private SingularValueDecomposition svd = new SingularValueDecomposition();
    private Matrix tensor = new Matrix(3,3);

    private Matrix dataM = null;

    public DTITensor(){
    }
    public DTITensor(double[] b){
	this.b = new double[b.length];
	System.arraycopy(b, 0, this.b, 0, b.length);
    }
    public DTITensor(Matrix gradients, double[] b){
	this.gradients = gradients;
	
	this.b = new double[b.length];
	System.arraycopy(b, 0, this.b, 0, b.length);

	setupGinv();
	
	tensor = new Matrix(3,3);
	dataM = new Matrix(gradients.getRowDimension(), 1);
    }
    public DTITensor(Matrix gradients){
	b = new double[gradients.getRowDimension()];
	Arrays.fill(b, 700);
	System.out.println("Initializing to b-value=700");
	
	setGradients(gradients);
    }
    public void setGradients(Matrix gradients){
	this.gradients = gradients;
	setupGinv();

	tensor = new Matrix(3,3);
	dataM = new Matrix(gradients.getRowDimension(), 1);
    }
    public void setBValues(double[] b){
	this.b = new double[b.length];
	System.arraycopy(b, 0, this.b, 0, b.length);
	setupGinv();
    }
    final public void setVerbose(int verbose){
	this.verbose = verbose;
    }
    final public double getFA(){ return calcFA();}
    final public double getRA(){ return calcRA();}
    final public double getVR(){ return calcVR();}
    final public double getsRA(){ return calcsRA();}
    final public double getinvVR(){ return calcinvVR();}
    final public double[] getEvalues(){
	return this.evalues0;
    }
    final public double getADC(){
	return calcADC();
    }
    /**
     * Encodes the principal direction as colour: each absolute component of column 0 of evectors,
     * weighted by FA.
     */
    final public byte[] getCMAP(){
	byte[] cmap = new byte[3];

	// For example, component 0.5 with FA 0.6 gives 76.8, cast to 76; 256 is held at 255. The byte
	// cast keeps the low 8 bits, so results above 127 read as negative.
	cmap[0] = (byte)Math.min(255,Math.abs(evectors.get(0,0))*calcFA()*256);
	cmap[1] = (byte)Math.min(255,Math.abs(evectors.get(1,0))*calcFA()*256);
	cmap[2] = (byte)Math.min(255,Math.abs(evectors.get(2,0))*calcFA()*256);
	
	return cmap;
    }
    final public double[] getVec(){
	double[] vec = new double[3];

	vec[0] = evectors.get(0,0);
	vec[1] = evectors.get(1,0);
	vec[2] = evectors.get(2,0);
	return vec;
    }

    final public void setData(double[] normalized_data){
	// dataM must have one row per column of Ginv, so it is reallocated only when the signal count
	// changes.
	if( dataM.getRowDimension() != normalized_data.length)
	    dataM = new Matrix(normalized_data.length,1);	
	for(int ii=0; ii<normalized_data.length; ii++){
	    // Signals that are infinite, NaN or at most 0.001 enter as 0 rather than a log; otherwise
	    // 0.5 becomes -log(0.5) = 0.693.
	    if(Double.isInfinite(normalized_data[ii]) || Double.isNaN(normalized_data[ii]) || (normalized_data[ii]<=0.001)) dataM.set(ii,0,0);
	    else dataM.set(ii,0,-StrictMath.log(normalized_data[ii]));
	}
	
	Matrix tensorVals = Ginv.times(dataM);

	// Rows of tensorVals follow the column order of setupGinv: xx, yy, zz, xy, xz, yz; each
	// off-diagonal value goes to both mirrored cells.
	tensor.set(0,0,tensorVals.get(0,0));
	tensor.set(1,1,tensorVals.get(1,0));
	tensor.set(2,2,tensorVals.get(2,0));
	
	tensor.set(0,1,tensorVals.get(3,0));
	tensor.set(1,0,tensorVals.get(3,0));
	
	tensor.set(0,2,tensorVals.get(4,0));
	tensor.set(2,0,tensorVals.get(4,0));
	
	tensor.set(1,2,tensorVals.get(5,0));
	tensor.set(2,1,tensorVals.get(5,0));	
	
	EigenvalueDecomposition ed = new EigenvalueDecomposition(tensor);
	evalues0 = ed.getRealEigenvalues();
	Arrays.sort(evalues0);	
	for(int i=0; i<3; i++)
	    evalues[i] = Math.max(0,evalues0[i]);
	
	svd = tensor.svd();
	evectors = svd.getU();
	
    }
    final public void setData(double[] normalized_data, int[] removeGradients){

	// The size assumes removeGradients holds distinct indices below normalized_data.length, and
	// Ginv must have been built for the kept count.
	dataM = new Matrix(normalized_data.length - removeGradients.length,1);
	int jj=0;
	for(int ii=0; ii<normalized_data.length; ii++){
	    if(!isIn(ii,removeGradients)){
		
		if(Double.isInfinite(normalized_data[ii]) || Double.isNaN(normalized_data[ii]) || (normalized_data[ii]<=0.001) ) dataM.set(jj,0,0);
		else dataM.set(jj,0,-StrictMath.log(normalized_data[ii]));
		jj++;
	    }
	}

	Matrix tensorVals = Ginv.times(dataM);	
		
	tensor.set(0,0,tensorVals.get(0,0));
	tensor.set(1,1,tensorVals.get(1,0));
	tensor.set(2,2,tensorVals.get(2,0));
	
	tensor.set(0,1,tensorVals.get(3,0));
	tensor.set(1,0,tensorVals.get(3,0));
	
	tensor.set(0,2,tensorVals.get(4,0));
	tensor.set(2,0,tensorVals.get(4,0));
	
	tensor.set(1,2,tensorVals.get(5,0));
	tensor.set(2,1,tensorVals.get(5,0));	
	
	// use the EigenvalueDecomposition cjmath
	EigenvalueDecomposition ed = new EigenvalueDecomposition(tensor);
	evalues0 = ed.getRealEigenvalues();
	Arrays.sort(evalues0);	
	for(int i=0; i<3; i++)
	    evalues[i] = Math.max(0,evalues0[i]);
	
	svd = tensor.svd();
	evectors = svd.getU();
	
    }
    final public Matrix getTensor(){ return tensor;}
    private double[] calcXYZ(Matrix tensor){

	Matrix V = evectors;
	
	double[] vec = new double[3];
	
	// get only the first column
	for(int ii=0; ii<3; ii++){
	    vec[ii] = V.get(ii,0); 
	}
	return vec;
    }
    private double calcADC(){
	// Mean of the unclamped eigenvalues, that is one third of the tensor trace.
	return (evalues0[0]+evalues0[1]+evalues0[2])/3;
    }
    private double calcFA(){	
	
	double sum_sq_evalues = evalues[0]*evalues[0] +
	    evalues[1]*evalues[1] +
	    evalues[2]*evalues[2] ;
	
	double sde = StrictMath.pow((evalues[0] - evalues[1]),2) +
	    StrictMath.pow((evalues[1] - evalues[2]),2) +
	    StrictMath.pow((evalues[0] - evalues[2]),2) ;

	// Eigenvalues (1,0,0) give sqrt(2/2) = 1 and (1,1,1) give 0; all zeros give 0/0, which is NaN.
	double fa = Math.sqrt(sde/(2*sum_sq_evalues));
	return fa;
    }
    private double calcRA(){
 	double Dsurfsq = (evalues[0]*evalues[1] +
	    evalues[1]*evalues[2] +
	    evalues[0]*evalues[2]   ) / 3;
	
	double Davsq = StrictMath.pow(((evalues[0] +
					evalues[1] +
					evalues[2])/3), 2);
	
	// Eigenvalues (1,1,1) give Dsurfsq = Davsq = 1 and RA 0; (1,0,0) give 0 over 1/9 and RA
	// sqrt(2) = 1.414.
	return Math.sqrt(2*(1 - Dsurfsq/Davsq));
    }
    private double calcsRA(){
 	double Dsurfsq = (evalues[0]*evalues[1] +
	    evalues[1]*evalues[2] +
	    evalues[0]*evalues[2]   ) / 3;
	
	double Davsq = StrictMath.pow(((evalues[0] +
					evalues[1] +
					evalues[2])/3), 2);
	
	// Same ratio as calcRA without the factor 2, so (1,0,0) gives 1.
	return Math.sqrt(1 - Dsurfsq/Davsq);
    }
    private double calcVR(){	
	double denom = StrictMath.pow(((evalues[0]+
					evalues[1]+
					evalues[2])/3),3);
	
	double num = evalues[0]*evalues[1]*evalues[2];
	
	// Product of eigenvalues over the cubed mean eigenvalue: (1,1,1) gives 1 and (1,0,0) gives 0,
	// so calcinvVR is 0 and 1 for these two cases.
	return num/denom;
    }
    private double calcinvVR(){
	return (1-calcVR());
    }
    private void setupGinv(){
	/*  
	    The six columns hold the unique elements of the symmetric tensor
	    
	    xx, yy, zz, xy, xz, yz
	 */
	Matrix G = new Matrix( gradients.getRowDimension(), 6 );

	/*
	  Form the gradient matrix scaled with the b (diffusion) value.
	  
	  Logarithmic form is
	  
	  -log(data/data0) = b * vec * D * vec'
	  
	  so row i is
	  
	  b(i)g_x^2   b(i)g_y^2   b(i)g_z^2   2b(i)g_xg_y   2b(i)g_xg_z   2b(i)g_yg_z
	  
	*/
	
	for(int ii=0; ii< gradients.getRowDimension(); ii++){
	    G.set(ii,0, b[ii]*gradients.get(ii,0)*gradients.get(ii,0) );
	    G.set(ii,1, b[ii]*gradients.get(ii,1)*gradients.get(ii,1) );
	    G.set(ii,2, b[ii]*gradients.get(ii,2)*gradients.get(ii,2) );
	    
    // Off-diagonal columns carry the factor 2 because the xy and yx terms of g D g' are equal and
    // both count.
    G.set(ii,3, b[ii]*2.0*gradients.get(ii,0)*gradients.get(ii,1) );
    G.set(ii,4, b[ii]*2.0*gradients.get(ii,0)*gradients.get(ii,2) );
    G.set(ii,5, b[ii]*2.0*gradients.get(ii,1)*gradients.get(ii,2) );	    
	}
	
	Ginv = G.inverse();
    }
    private final boolean isIn(int a, int[] vec){
	for(int ii=0; ii<vec.length; ii++)
	    if(a==vec[ii])
		return true;
	return false;
    }
    /**
     * Arguments are xx, xy, xz, yy, yz, zz in that order, unlike the xx, yy, zz, xy, xz, yz order
     * used by setData.
     */
    public void setTensor(float  v, float  v1, float  v2, float  v3, float  v4, float  v5){

	tensor.set(0,0,v);
	tensor.set(0,1,v1);
	tensor.set(0,2,v2);

	tensor.set(1,0,v1);
	tensor.set(1,1,v3);
	tensor.set(1,2,v4);

	tensor.set(2,0,v2);
	tensor.set(2,1,v4);
	tensor.set(2,2,v5);

	// use the EigenvalueDecomposition cjmath
	EigenvalueDecomposition ed = new EigenvalueDecomposition(tensor);
	evalues0 = ed.getRealEigenvalues();
	Arrays.sort(evalues0);	
	for(int i=0; i<3; i++)
	    evalues[i] = Math.max(0,evalues0[i]);
	
	svd = tensor.svd();
	evectors = svd.getU();
    }
    /**
     * evalues0 is sorted ascending, so Eval1 is the largest and Eval3 the smallest, both
     * unclamped.
     */
    public float getEval1(){ return (float)evalues0[2];}
    public float getEval2(){ return (float)evalues0[1];}
    public float getEval3(){ return (float)evalues0[0];}
}
