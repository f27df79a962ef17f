// Stand-in for the f2j runtime's Dsign (Fortran's SIGN for doubles), which no served f2j jar holds;
// it hands on to the served org.netlib.util.Util.dsign.
package org.netlib.util;

public class Dsign {
	/** |a| with the sign of b (b = 0 counts as positive). */
	public static double dsign(double a, double b) {
		return Util.dsign(a, b);
	}
}
