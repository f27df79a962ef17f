/*
 * Computes per-voxel contrast maps from a tensor stored as six component files. main opens
 * prefix.dxx through prefix.dzz, plus one output prefix.<extension> per later argument. It then
 * repeats three steps: read one little-endian float per component, load them into a single
 * DTITensor, and append each requested contrast. Reaching end of file on any input is the normal
 * exit and closes every stream; any other exception is printed and ends the run.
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

public class completeTensorContrasts {

   /**
    * Places bytes in a little-endian buffer because DataInputStream.readFloat reads big-endian, so
    * 00 00 80 3F becomes 1.0f. End of input surfaces as EOFException from readByte.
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
     * Uses the same byte order as readFloat, so outputs match the input layout: 1.0f is written 00
     * 00 80 3F.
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
      System.out.println("Usage: completeTensorContrasts <PATH/TENSOR_PREFIX> <extentions...>");
      // These names are exactly those the dispatch below recognizes, compared case-insensitively,
      // so FA behaves like fa.
      System.out.println("Valid extensions: fa, ra, sra, vr, invvr, adc, vec, cmap, eval1, eval2, eval3");

      try {
         DataInputStream dxx=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxx")));
         DataInputStream dxy=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxy")));
         DataInputStream dxz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dxz")));
         DataInputStream dyy=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dyy")));
         DataInputStream dyz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dyz")));
         DataInputStream dzz=new DataInputStream(new BufferedInputStream(new FileInputStream(args[0]+".dzz")));

         // One stream per extension argument; out[j] pairs with args[j+1], so fa after the prefix
         // brain yields brain.fa.
         DataOutputStream[] out=new DataOutputStream[args.length-1];
         int j;
         for (j=0;j<args.length-1;j++) {
            out[j]=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(args[0]+"."+args[j+1])));
         }

         DTITensor t=new DTITensor();

         int count=0;
         try {
            while(true) {
               // count rises before the reads, so it also counts the last attempt that hits end of
               // file; dots mark every 1000 voxels and a plus every 100000.
               count++;

	       if ((count % 1000)==0) {
                  System.out.print(".");
	       }
	       if ((count % 100000)==0) {
                  System.out.print("+\n");
	       }

	       // Java evaluates these reads left to right, dxx first; an input ending partway through
	       // a voxel drops that voxel from all outputs.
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
		     // vec emits 12 bytes per voxel and cmap 3, against 4 for each scalar contrast.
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
	            System.out.println("Huh? "+args[j+1]);
		 }

	       }
            }
         } catch (EOFException eof) {
            // Closing flushes each BufferedOutputStream; skipping it could lose the final buffered
            // bytes.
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
