/*
 * Shared constants: a debug switch, off, and lowercase 'a'/'z' codes.
 */
package cj.math.simplex;

public class SimConst {
   public static final boolean  DEBUG = false;
   
   public static final int CHARa = 'a';
   public static final int CHARz = 'z';
}
