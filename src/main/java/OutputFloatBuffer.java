import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

//
// Writes all data to a direct byte buffer. The buffer is large enough
// to hold the entire data set (the number of rows times the number of
// columns times the number of slices times the floating point size of 4).
//
// This class then provides a set of methods to write data to this
// buffer sequentially and then write this buffer to a file.
//

class OutputFloatBuffer
{
    FileOutputStream fos=null;
    FileChannel fc=null;
    ByteBuffer bb=null;
    String output_filename;

    // Define a constructor to open the file and create the buffer
    public OutputFloatBuffer (String rec_filename,
                              String output_dir,
                              int nrows,
                              int ncols,
                              int nslices,
                              String ext)
    {
        open(rec_filename,output_dir,nrows,ncols,nslices,ext);
    }

    /**
     * The output name is the REC base name minus its last four characters, in output_dir, with ext
     * appended. For example, "scan.REC" with "raw" gives output_dir/scan.raw.
     */
    private void open (String rec_filename,
                              String output_dir,
                              int nrows,
                              int ncols,
                              int nslices,
                              String ext)
    {
        // Get the base filename from the current REC filename without extension.
        String temp = new File(rec_filename).getName();
    	output_filename = output_dir+File.separator+temp.substring(0,temp.length()-4) + "." + ext;
		
    	try {
            fos = new FileOutputStream(new File(output_filename));
        	fc = fos.getChannel();
	    	// The buffer holds one 4-byte float per value, so 256*256*20 values need 5,242,880
	    	// bytes. Putting more values than nrows*ncols*nslices throws BufferOverflowException.
	    	bb = ByteBuffer.allocateDirect(nrows*ncols*nslices*4);
           	// Floats are written little-endian.
           	bb.order(ByteOrder.LITTLE_ENDIAN);
        }
        catch (IOException e) {
        	System.out.println(e);
            System.exit(-1);    // Exit the program.
        }
    }

    public void close()
    {
    	try {
    		// flip limits the write to what put stored. close should run once, after the last put.
    		bb.flip();
    		fc.write(bb);
    		fc.close();
    	}
    	catch (IOException e) {
    		System.out.println("Could not close "+output_filename);
    		System.out.println(e);
    		System.exit(-1);    // Exit the program.
    	}
    }

    public final void put(float val)
    {
    	// put only fills memory; nothing reaches the file until close.
    	bb.putFloat(val);
    }

    public String getFilename()
    {
    	return (output_filename);
    }
}
