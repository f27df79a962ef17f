/*
 * Holds a volume of unsigned 16-bit samples stored slice after slice. The constructor records only
 * the dimensions, and read must fill data before getMax, getElement or getSlice, which all index
 * into it. Slice k is the run of nx*ny samples starting at k*nx*ny.
 */
import java.io.DataInputStream;
import java.io.IOException;

class Volume {

  private int nx;
  private int ny;
  private int nz;

  private int[] data;

  Volume( int nx_in, int ny_in, int nz_in ){
    nx = nx_in;
    ny = ny_in;
    nz = nz_in;
  }

  public void read(DataInputStream ds){

    try{

      byte[] tmpData = new byte[nx*ny*nz*2];

      ds.readFully(tmpData,0,nx*ny*nz*2);

      // 16-bit little-endian samples
      data = new int[nx*ny*nz];
      for (int ii=0; ii<(nx*ny*nz); ii++){

        // Low byte first, each masked with 0xFF so negative bytes do not sign-extend: bytes
        // 0x34,0x12 give 0x1234 = 4660, and values span 0 to 65535.
        int tlow = tmpData[2*ii] & 0xFF;
        int thigh= tmpData[2*ii+1] & 0xFF;

        data[ii] = tlow | (thigh << 8);

      }

    } catch (IOException e) {
      System.out.println("Could not read the data: the file ends early or cannot be read.");
      System.exit(1);
    }

  }

  public int nX(){
    return(nx);
  }
  public int nY(){
    return(ny);
  }
  public int nZ(){
    return(nz);
  }

  public int getMax(){

    int max = 0;

    for ( int ii=0; ii<(nx*ny*nz); ii++ ){
      if ( data[ii] > max ){
        max = data[ii];
      }
    }

    return(max);
  }

  public int getElement(int index){

    return(data[index]);

  }

  public void show(){

    System.out.println("The volume is " + nx + "x" + ny + "x" + nz);

  }

  public int[] getSlice(int slice_num){

    if (slice_num >= nz){
      System.out.println("WRong number of slices");
      System.exit(-1);
    }
    int toreturn[] = new int[nx*ny];

    for (int ii=0; ii<nx*ny; ii++){
      toreturn[ii] = data[slice_num*nx*ny+ii];
    }

    return(toreturn);

  }

}
