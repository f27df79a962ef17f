package apps.simple_programs.Fortran2Java.nnls.cj;

public class Diff 
{
    /**
     * x - y, as a call so that a test such as diff(u + small, u) > 0 asks whether small still
     * changes u in working precision.
     */
    public static double diff(double x, double y)
    {
	return x - y;
    }
}
