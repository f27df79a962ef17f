/*
 * Groups points by z into one GlobalPointSet per slice, kept in a list indexed by z. A lookup uses
 * the query's slice, or else the nearest filled slice, and delegates to that slice's findClosest.
 */
package cj.roi;

import java.util.ArrayList;

class SlicedPointSet implements PointSet {
    private BasisSet parent;

    private ArrayList slices;
    private boolean empty;

    SlicedPointSet(BasisSet parent) {
	slices = new ArrayList();
	this.parent = parent;
	empty = true;
    }

    public void add (BasisPoint b) {
	empty = false;

	// Pads the list with nulls up to b.z; for example, size 2 and b.z 4 add slots 2, 3 and 4.
	if (b.z >= slices.size()) {
	    for (int i = slices.size(); i <= b.z; i++) {
		slices.add(null);
	    }
	}

	GlobalPointSet p = (GlobalPointSet)slices.get(b.z);
	if (p == null) {
	    slices.set(b.z,p = new GlobalPointSet(parent));
	}

	p.add(b);
    }


    public BasisPoint findClosest (int x,int y,int z) {
	if (empty) return null;
	// A query above the top slice is clamped to the last one.
	if (z >= slices.size()) z = slices.size()-1;
	GlobalPointSet p = (GlobalPointSet)slices.get(z);
	if (p == null) {
	    // search up and down for the nearest occupied slice
	    int i,j;
	    for (i = z;i < slices.size();i++) {
		if (slices.get(i) != null) break;
	    }
	    for (j = z;j >= 0;j--) {
		if (slices.get(j) != null) break;
	    }
	    // No filled slice lies at or below z, but the set is not empty, so one must lie above it.
	    if (j < 0) z = i;
	    else {
		if (i >= slices.size()) z = j;
		else {
		    // On a tie the upper slice wins: with z 5, j 3 and i 7, both are 2 away, so 7 is
		    // chosen.
		    z = z - j < i - z ? j : i;
		}
	    }

	    p = (GlobalPointSet)slices.get(z);
	}

	return p.findClosest(x,y,z);
    }

}
