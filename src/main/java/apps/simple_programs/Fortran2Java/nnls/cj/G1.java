package apps.simple_programs.Fortran2Java.nnls.cj;

import org.netlib.util.Dsign;
import org.netlib.util.doubleW;

public class G1 
{
    static double zero = 0.0;
    static double one = 0.0;
    static double xr = 0.0;
    static double yr = 0.0;
    
    /**
     * Builds a rotation (cosa, sina) that, applied by g2 to (a, b), yields (sig, 0), with sig the
     * length of (a, b). Dividing by the larger magnitude keeps the squared ratio at most 1, which
     * avoids overflow. E.g. a=3, b=4: xr=0.75, yr=1.25, sina=0.8, cosa=0.6, sig=5.
     */
    public static void g1(double a, double b, doubleW cosa, doubleW sina,
			  doubleW sig)
    {

	zero = 0.0;
	one = 1.0;

//C
//C     COMPUTE ORTHOGONAL ROTATION MATRIX..
//C
	if(Math.abs(a) > Math.abs(b)) {
        
//C           **************************
//C           *                        *
//C           * THIS CASE  ABS(A).GT.B *
//C           *                        *
//C           **************************
//C
	xr = b / a;
	yr = Math.sqrt(one+Math.pow(xr,2.0));
	cosa.val = Dsign.dsign(one/yr,a);
	sina.val = cosa.val * xr;
	sig.val = Math.abs(a) * yr;
	}
//C
//C           **************************
//C           *                        *
//C           * THIS CASE  ABS(B).GE.A *
//C           *                        *
//C           **************************
//C

	else if(b != 0.) {
	xr = a / b;
	yr = Math.sqrt(one+Math.pow(xr,2.0));
	sina.val = Dsign.dsign(one/yr,b);
	cosa.val = sina.val * xr;
	sig.val = Math.abs(b) * yr;
	}
        
	// Here b is zero and, since |a| <= |b|, a is zero too, so sig is 0 and a unit sine is
	// returned.
	else {
	sig.val = zero;
	cosa.val = zero;
	sina.val = one;
	}

	return;
    }
}
