package apps.simple_programs.Fortran2Java.nnls.cj;

import org.netlib.util.doubleW;

public class G2 
{
    static double z = 0.;
    
    /**
     * Rotates (x, y) in place; z keeps the new x until y is computed from the old x. E.g. cosa
     * 0.6, sina 0.8 maps (3, 4) to (5, 0).
     */
    public static void g2(double cosa, double sina, doubleW x, doubleW y)
    {

//C
//C     APPLY THE ROTATION (COSA,SINA) TO THE POINT (X,Y).
//C
	z = cosa * x.val + sina * y.val;
	y.val = cosa * y.val - sina * x.val;
	x.val = z;
	return;
    }
}
