/*
 * Plain holder for one compartment's proton density, T1 and T2.
 */
package apps.t2simulate;

class WaterCompartment {
    public double pd = 0;
    public double t2 = 0;
    public double t1 = 0;
}
