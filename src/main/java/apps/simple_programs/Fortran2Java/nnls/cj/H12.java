package apps.simple_programs.Fortran2Java.nnls.cj;

import org.netlib.util.doubleW;

public class H12 
{
    /**
     * Householder transformation Q = I + u*u'/b. Mode 1 builds it from the pivot vector u and
     * applies it to the ncv vectors of c; mode 2 only applies one built before. Indices are
     * 1-based as in the Fortran: element i of u is u[_u_offset+(i-1)*iue], element i of vector j of
     * c is c[_c_offset+(i-1)*ice+(j-1)*icv]. The transformation zeroes elements l1..m of u and
     * leaves its new pivot element in u(lpivot), with the rest of the vector in up.
     */
    public static void h12(int mode, int lpivot, int l1, int m, double[] u, int _u_offset,
			   int iue, doubleW up, double[] c, int _c_offset, int ice, int icv, int ncv)
    {
	if (lpivot < 1 || lpivot >= l1 || l1 > m)
	    return;
	int piv = _u_offset + (lpivot-1)*iue;
	double cl = Math.abs(u[piv]);
	if (mode == 1) {
	    for (int j = l1; j <= m; j++)
		cl = Math.max(Math.abs(u[_u_offset+(j-1)*iue]), cl);
	    if (cl <= 0.)
		return;
	    // Scaled by cl so that the squares can neither overflow nor underflow.
	    double sm = Math.pow(u[piv]/cl, 2.0);
	    for (int j = l1; j <= m; j++)
		sm += Math.pow(u[_u_offset+(j-1)*iue]/cl, 2.0);
	    cl = cl*Math.sqrt(sm);
	    if (u[piv] > 0.)
		cl = -cl;
	    up.val = u[piv] - cl;
	    u[piv] = cl;
	} else if (cl <= 0.) {
	    return;
	}
	double b = up.val*u[piv];
	if (ncv <= 0 || b >= 0.)
	    return;
	for (int j = 0; j < ncv; j++) {
	    int cpiv = _c_offset + (lpivot-1)*ice + j*icv;
	    double sm = c[cpiv]*up.val;
	    for (int i = l1; i <= m; i++)
		sm += c[_c_offset+(i-1)*ice+j*icv]*u[_u_offset+(i-1)*iue];
	    if (sm != 0.) {
		sm = sm/b;
		c[cpiv] += sm*up.val;
		for (int i = l1; i <= m; i++)
		    c[_c_offset+(i-1)*ice+j*icv] += sm*u[_u_offset+(i-1)*iue];
	    }
	}
    }
}
