/*
 * Prints the first line of the text file named by the first argument, decompressing it with GZIP
 * when the name ends in "gz". Errors while opening or reading print their message and return.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

class GZTest{
    public static void main(String args[]){
	String filename = args[0];
	
	BufferedReader d;
	try {
	    InputStream fis = new FileInputStream(new File(args[0])); // load the file
	    // Only the last two characters of the name decide this, so the name needs at least two
	    // characters; the file's contents are not checked.
	    if(filename.substring(filename.length()-2, filename.length()).compareTo("gz") == 0){
		System.out.println(args[0]+" is a compressed file.");
		fis = new GZIPInputStream(fis);
	    }else{
		System.out.println(args[0]+" is not a compressed file.");
	    }
	    d = new BufferedReader(new InputStreamReader(fis));
	} catch(IOException e){
	    System.out.println(e.getMessage());
	    return;
	}

	try {
	    String ss = d.readLine();
	    System.out.println(ss);
	}catch(IOException e){
	    System.out.println(e.getMessage());
	    return;
	}
	return;
    }
}
