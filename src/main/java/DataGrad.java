/*
 * Merges several acquisitions, each a PARREC with its Gradients and GradientsIgnore kept at the
 * same index in three parallel lists, into one set of diffusion measurements per voxel. getData
 * returns each kept direction signal divided by the mean kept reference signal, and
 * getGradients(slice) returns the matching direction rows. Both walk the acquisitions in add order
 * and skip the same ignored indices, so entry k of one matches row k of the other. Image sizes and
 * the percentile threshold come from the first acquisition only.
 */
import cj.math.jama.Matrix;

import java.util.ArrayList;

public class DataGrad{
    private ArrayList<PARREC> parrec = new ArrayList<PARREC>(1);
    private ArrayList<Gradients> gradients = new ArrayList<Gradients>(1);
    private ArrayList<GradientsIgnore> gradientsIgnore = new ArrayList<GradientsIgnore>(1);
    public final void add(PARREC p, Gradients g){
	parrec.add(p);
	gradients.add(g);
	// The ignore table is sized by the acquisition's slice count and its number of gradient rows.
	gradientsIgnore.add(new GradientsIgnore(p.getNSlices(), g.getGradients().getRowDimension()));
    }
    public final void add(PARREC p, Gradients g, String numberList){
	parrec.add(p);
	gradients.add(g);
	gradientsIgnore.add(new GradientsIgnore(p.getNSlices(), g.getGradients().getRowDimension(), numberList));
    }    
    public final int getNRows(){
	return parrec.get(0).getNRows();
    }
    public final int getNCols(){
	return parrec.get(0).getNCols();
    }
    public final int getNSlices(){
	return parrec.get(0).getNSlices();
    }
    /**
     * Concatenates every acquisition's b-values in add order; the ignore lists are not applied
     * here.
     */
    public final double[] getBValues(){
	int nValues = 0;
	for(int ii=0; ii<parrec.size(); ii++)
	    nValues += parrec.get(ii).getBValues().length;

	double[] btemp = new double[nValues];

	int bindex = 0; 
	for(int ii=0; ii<parrec.size(); ii++){
	    System.arraycopy(parrec.get(ii).getBValues(), 0, btemp, bindex, parrec.get(ii).getBValues().length);
	    bindex += parrec.get(ii).getBValues().length;
	}
	return btemp;
    }
    public final double getPercentileThreshold(double pt){
	return parrec.get(0).getPercentileThreshold(pt);
    }
    public final double getReference(int row, int col, int slice){
	double ref = 0;

	int num=0;
	for(int pi=0; pi<parrec.size(); pi++){
	    double[] data = parrec.get(pi).getData(row, col, slice);
	    int[] refinds = gradients.get(pi).getReferenceIndices();
	    
	    for(int ii=0; ii<refinds.length; ii++){
		if(!gradientsIgnore.get(pi).ignoreQ(slice, refinds[ii])){
		    ref += data[refinds[ii]];
		    num++;
		}
	    }
	}
	
	// Averages the kept reference samples: 100 and 120 give 110. With none kept, num is 0 and the
	// result is NaN.
	ref /= num;

	return ref;
    }	
    public final double[] getData(int row, int col, int slice){	
	double ref = getReference(row,col,slice);

	ArrayList<Double> dd = new ArrayList<Double>(parrec.size());
	
	for(int pi=0; pi<parrec.size(); pi++){
	    double[] data = parrec.get(pi).getData(row, col, slice);	
	    int[] dirinds = gradients.get(pi).getDirectionIndices();
	    
	    
	    for(int ii=0; ii<dirinds.length; ii++){
		if(!gradientsIgnore.get(pi).ignoreQ(slice, dirinds[ii]))
		    dd.add(data[dirinds[ii]]/ref);
	    }		
	}	
	double[] output = new double[ dd.size() ];

	for(int ii=0; ii<output.length; ii++)
	    output[ii] = dd.get(ii).doubleValue();

	return output;
    }
    public final Matrix getGradients(int slice){
	// The first pass counts kept directions so the output matrix can be sized before the second
	// pass fills it.
	int nn = 0;
	for(int pi=0; pi<parrec.size(); pi++){	    
	    int[] dirinds = gradients.get(pi).getDirectionIndices();	    	    
	    
	    for(int ii=0; ii<dirinds.length; ii++)
		if(!gradientsIgnore.get(pi).ignoreQ(slice, dirinds[ii]))
		    nn++;
	}

	Matrix output = new Matrix(nn, 3);

	// now populate the matrix
	int row = 0;
	
	for(int pi=0; pi<parrec.size(); pi++){	    

	    Matrix temp = gradients.get(pi).getGradients();
	    int[] dirinds = gradients.get(pi).getDirectionIndices();
	    
	    for(int ii=0; ii<dirinds.length; ii++){
		if(!gradientsIgnore.get(pi).ignoreQ(slice, dirinds[ii]) ){		
		    output.set(row, 0, temp.get(dirinds[ii],0));
		    output.set(row, 1, temp.get(dirinds[ii],1));
		    output.set(row, 2, temp.get(dirinds[ii],2));
		    row++;	    
		}
	    }

	}	 
	return output;
    }
    /**
     * row and col are not used; the gradients vary only by slice.
     */
    public final Matrix getGradients(int row, int col, int slice){
	return getGradients(slice);
    }
}
