package graph;

import java.awt.Font;
import java.util.Vector;

/**
 * Stand-in for the outside plotting package's axis (see Graph2D): it spans the values of the data
 * sets attached to it, and has a title.
 */
public class Axis {
	public static final int BOTTOM = 0;
	public static final int LEFT = 1;

	final int position;
	final Vector<DataSet> dataSets = new Vector<DataSet>();
	String title = "";
	Font titleFont, labelFont;

	Axis(int position) {
		this.position = position;
	}

	public void attachDataSet(DataSet d) { dataSets.add(d); }

	public void setTitleText(String s) { title = s; }

	public void setTitleFont(Font f) { titleFont = f; }

	public void setLabelFont(Font f) { labelFont = f; }
}
