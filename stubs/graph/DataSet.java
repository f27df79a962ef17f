package graph;

import java.awt.Color;
import java.util.Arrays;

/**
 * Stand-in for the outside plotting package's data set (see Graph2D): points held as x,y pairs,
 * drawn as a line (linestyle 0 draws none) and markers (marker 0 draws none).
 */
public class DataSet {
	public Color linecolor = Color.black;
	public int linestyle = 1;
	public int marker = 0;
	public double markerscale = 1;
	public Color markercolor = Color.black;
	/** x0, y0, x1, y1, ... */
	double[] data = new double[0];

	public void deleteData() {
		data = new double[0];
	}

	/** Adds the n points of d, given as x0, y0, x1, y1, ... The axes range over them when drawn. */
	public void append(double[] d, int n) {
		double[] all = Arrays.copyOf(data, data.length + 2 * n);
		System.arraycopy(d, 0, all, data.length, 2 * n);
		data = all;
	}
}
