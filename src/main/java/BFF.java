import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

// read data from a binary flat file

class BFF{
    // BFF reads a text header terminated by a form feed line, followed by the volume data
    private int nrows;
    private int ncols;
    private int nslices;
    private int nechoes;
    private Volume data;
    private Vector header;
    
    BFF(String filename){
	
	// read file 
	read(filename);	
    }
    /**
     * Reads the file twice. The first pass collects header lines through a BufferedReader. That
     * reader may have buffered bytes past the header, so the second pass reopens the file and
     * reads the volume through a fresh DataInputStream.
     */
    public void read(String filename){
	DataInputStream ds = null;
	FileInputStream fis = null;
	
	header = new Vector(0);
	
	try{
	    fis = new FileInputStream(filename);
	    BufferedReader d = new BufferedReader(new InputStreamReader(fis));
	    String line;

	    do {
		line = d.readLine();
		// The header ends at the first line starting with a form feed (char 12).
		if(line == null) throw new java.io.EOFException("no form feed line ends the header");
		if(!line.startsWith("\f")){
		    System.out.println(line);
   		    header.add(line);		
		}
	    }while(!line.startsWith("\f"));
	    d.close();
	}catch (java.io.IOException e){
	    // Any IOException from either pass ends the program with status 1.
	    System.out.println("Could not read "+filename+": "+e.getMessage());
	    System.exit(1);
	}
	parseHeader();
	// data part
	try{
	    fis = new FileInputStream(filename);
	    ds = new DataInputStream(fis);	    	    
	    String line;
	    // skip the header lines up to and including the form feed line
	    
	 
	    do {
		// Consumes header bytes so the stream sits on the first byte after the form-feed line.
		line = ds.readLine();
	    }while(!line.startsWith("\f"));
	    
	   
	    // read the volume
	    data = new Volume(nrows, ncols, nslices*nechoes);

	    data.read(ds);
	    ds.close();
	}catch (java.io.IOException e){
	    System.out.println("Could not read "+filename+": "+e.getMessage());
	    System.exit(1);
	}	
    }
    public int nRows(){ return nrows;}
    public int nCols(){ return ncols;}
    public int nSlices(){ return nslices;}    
    public int nEchoes(){ return nechoes;}
    public void show(){ System.out.println("The volume is "+nrows+"x"+ncols+"x"+nslices+"x"+nechoes);}
    public Volume getVolume(){ return data;}
    public int[] getSlice(int slice_num){
	if(slice_num>nslices){
	    System.out.println("WRong number of slices");
	    System.exit(-1);
	}
	return data.getSlice(slice_num);
    }
    private void parseHeader(){
	nrows = parseForInt("nrows");
	ncols = parseForInt("ncols");
	nslices = parseForInt("nslices");
	nechoes = parseForInt("nechoes");
    }
    /**
     * Every header line containing the keyword anywhere is parsed, and the last match wins. The
     * value is the text after the first colon, trimmed. Returns -1 when no line matches; a
     * non-numeric value throws NumberFormatException.
     */
    private int parseForInt(String keyword){
	int toreturn = -1;
	String temp;
	for(int ii=0; ii<header.size(); ii++){
	    temp = (String)header.elementAt(ii);
	    if(temp.indexOf(keyword) != -1){		
		toreturn = Integer.parseInt(temp.substring(temp.indexOf(":")+1, temp.length()).trim());
	    }
	}
	return toreturn;
    }
}
