/*
 * Turns six per-component tensor files into per-voxel contrast maps. For each voxel, main reads
 * one little-endian float from each of prefix.dxx, .dxy, .dxz, .dyy, .dyz and .dzz into a reused
 * DTITensor. It then appends the requested value for each extension argument to
 * prefix.<extension>. The loop stops only when a read reaches end of file, which closes all
 * streams; other exceptions are printed.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class completeImageContrasts {

   /**
    * Decodes four bytes as little-endian, unlike the big-endian DataInputStream.readFloat: 00 00
    * 80 3F gives 1.0f. A short file makes readByte throw EOFException, the signal main uses to
    * stop.
    */
   private static float readFloat(DataInputStream in) throws IOException {
      ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
      bb.put(0,in.readByte());
      bb.put(1,in.readByte());
      bb.put(2,in.readByte());
      bb.put(3,in.readByte());
      return bb.getFloat();
    }

    /**
     * Mirrors readFloat, so 1.0f is written as 00 00 80 3F.
     */
    private static void writeFloat(DataOutputStream out,float f) throws IOException
    {
        ByteBuffer bb = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        bb.putFloat(0,f);
	out.writeByte(bb.get(0));
	out.writeByte(bb.get(1));
	out.writeByte(bb.get(2));
	out.writeByte(bb.get(3));
    }


   public static void main(String args[])
   {
      System.out.println("Usage: completeImageContrasts doMnB0 doMnDW Nx Ny Nz (<rec> <grad> pairs)...");

      try {
         DataInputStream dxx=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxx")));
         DataInputStream dxy=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxy")));
         DataInputStream dxz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxz")));
         DataInputStream dyy=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dyy")));
         DataInputStream dyz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dyz")));
         DataInputStream dzz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dzz")));

         // out[j] belongs to args[j+1]: arguments subj fa adc create subj.fa and subj.adc. With no
         // arguments, args[0] throws and the outer catch prints it.
         DataOutputStream[] out=new DataOutputStream[args.length-1];
         int j;
         for (j=0;j<args.length-1;j++) {
            out[j]=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(args[0]+"."+args[j+1])));
         }

         DTITensor t=new DTITensor();

         int count=0;
         try {
            while(true) {
               count++;

	       // Progress only: a dot per 1000 voxels, and a plus with a newline per 100000.
	       if ((count % 1000)==0) {
                  System.out.print(".");
	       }
	       if ((count % 100000)==0) {
                  System.out.print("+\n");
	       }

	       // The six reads run left to right in argument order; if a file ends mid-voxel, that
	       // partial voxel is written to no output.
	       t.setTensor(readFloat(dxx),readFloat(dxy),readFloat(dxz),readFloat(dyy),readFloat(dyz),readFloat(dzz));

               for (j=0;j<args.length-1;j++) {

	         if (args[j+1].compareToIgnoreCase("fa")==0) {
		     writeFloat(out[j],(float)t.getFA());
	         } else if (args[j+1].compareToIgnoreCase("ra")==0) {
		     writeFloat(out[j],(float)t.getRA());
	         } else if (args[j+1].compareToIgnoreCase("sra")==0) {
		     writeFloat(out[j],(float)t.getsRA());
	         } else if (args[j+1].compareToIgnoreCase("vr")==0) {
		     writeFloat(out[j],(float)t.getVR());
	         } else if (args[j+1].compareToIgnoreCase("invvr")==0) {
		     writeFloat(out[j],(float)t.getinvVR());
	         } else if (args[j+1].compareToIgnoreCase("adc")==0) {
		     writeFloat(out[j],(float)t.getADC());
	         } else if (args[j+1].compareToIgnoreCase("vec")==0) {
		     // vec writes three floats (12 bytes per voxel) and cmap three bytes, while the other
		     // contrasts write one 4-byte float.
		     double[] vec=t.getVec();
		     writeFloat(out[j],(float)vec[0]);
		     writeFloat(out[j],(float)vec[1]);
		     writeFloat(out[j],(float)vec[2]);
	         } else if (args[j+1].compareToIgnoreCase("cmap")==0) {
		     byte[] cmap=t.getCMAP();
		     out[j].writeByte(cmap[0]);
		     out[j].writeByte(cmap[1]);
		     out[j].writeByte(cmap[2]);
	         } else if (args[j+1].compareToIgnoreCase("eval1")==0) {
		     writeFloat(out[j],t.getEval1());
	         } else if (args[j+1].compareToIgnoreCase("eval2")==0) {
		     writeFloat(out[j],t.getEval2());
	         } else if (args[j+1].compareToIgnoreCase("eval3")==0) {
		     writeFloat(out[j],t.getEval3());
	         } else {
	            // Printed once per voxel; the file for this extension was created but stays empty.
	            System.out.println("Huh? "+args[j+1]);
		 }

	       }
            }
         } catch (EOFException eof) {
            // Closing flushes the buffered outputs, so the last buffered bytes reach the files
            // only when close runs here.
            for (j=0;j<args.length-1;j++) {
               out[j].close();
            }
	    dxx.close();
            dxy.close();
            dxz.close();
            dyy.close();
            dyz.close();
            dzz.close();
            System.out.println("Done.");
         }
      } catch (Exception e) {
         System.out.println(e.toString());
      }
   }
}
