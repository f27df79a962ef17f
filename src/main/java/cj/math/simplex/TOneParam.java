/*
 * Stores a fixed-size vector of parameter values, a fitness number and an integer tag. Values sit
 * at indices 1 to the count given at construction. Construction zeroes the values and the fitness,
 * and leaves the tag at TAG_UNDEFINED.
 */
package cj.math.simplex;

class TOneParam {
   private int        cParameters;
   private double[]   ParamValue;
   private double     ParamFitness;
   public  static int TAG_UNDEFINED = 0;
   public  static int TAG_V         = 1;
   public  static int TAG_W         = 2;
   public  static int TAG_R         = 3;
   public  static int TAG_1         = 4;
   public  static int TAG_2         = 5;
   public  static int TAG_e         = 6;
   public  static int TAG_I         = 7;
   public  static int TAG_E         = 8;
   /**
    * Stays 0 until setTag is called; setTag accepts any int, not only the TAG constants.
    */
   private int        Tag           = TAG_UNDEFINED;

   TOneParam (int acParameters) {
      cParameters = acParameters;
      // parameters are indexed from 1, index 0 is unused
      ParamValue  = new double [cParameters + 1];
      for (int i = 1; i <= cParameters; i ++) {
         setValue(i, 0);
      }
      ParamFitness = 0;
   }

   /**
    * Valid indices run from 1 to cParameters; index 0 can be written but is unused, and
    * cParameters + 1 throws ArrayIndexOutOfBoundsException.
    */
   public final void setValue(int c, double value) {
      ParamValue[c] =  value;
   }

   public final double getValue(int c) {
      return(ParamValue[c]);
   }

   public final void setFitness(double value) {
      ParamFitness =  value;
   }

   public final double getFitness() {
      return(ParamFitness);
   }

   public final void setTag(int tag) {
      Tag = tag;
   }

   public final int getTag() {
      return(Tag);
   }
}
