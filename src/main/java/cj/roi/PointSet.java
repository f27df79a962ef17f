/*
 * The contract for BasisPoint collections: adding points and finding the nearest one to integer
 * coordinates.
 */
package cj.roi;

interface PointSet {
    public void add (BasisPoint b);

    public BasisPoint findClosest (int x,int y,int z);
}
