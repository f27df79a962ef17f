/*
 * A mutable point with short x, y and z coordinates, a float value f, and getters.
 */
package cj.roi;

public class POI {

/**Point of interest index*/    
    public short x, y, z;
    public float f;

   public POI(){}
   
   public POI(short x_in, short y_in, short z_in, float f_in) {
     x=x_in;
     y=y_in;
     z=z_in;
     f=f_in;
   }   
   
   public final short getX (){return x;}
   public final short getY (){return y;}
   public final short getZ (){return z;}
   public final float getF (){return f;}

    public String toString() {
	// Coordinates print one-based, so a point at (0, 2, 5) starts "1 3 6 ".
	String s = (x+1)+" "+(y+1)+" "+(z+1)+" ";
	// A value of exactly 1 is written as "1" rather than "1.0".
	if (f==1.f) {
	    s += "1";
	}
	else {
	    s += f;
	}
	return s;
    }
}
