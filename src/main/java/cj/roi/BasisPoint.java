/*
 * Copies x, y and z from roi.getPOI(0, p) through one static POI shared by all instances, and
 * stores pointIndex.
 */
package cj.roi;

class BasisPoint {
	
	static POI p = new POI();

	public int x;
	public int y;
	public int z;
	public int index;
	
	BasisPoint (ROI roi,int pointIndex) {
	    roi.getPOI(0,p);
	    x=p.x;
	    y=p.y;
	    z=p.z;
	    index=pointIndex;
	}
}
