package apps.nnlsdisp;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The T2 spectrum: each T2 value's amplitude as a vertical line, on a T2 axis from 0 to the upper
 * limit (or the largest T2) and an amplitude axis from 0 to the largest amplitude shown.
 */
class ChartPanel extends JPanel {
	private double[] x = new double[0], y = new double[0];
	private double xUpper = 0;

	/** Fixes the right end of the T2 axis; 0 fits it to the data. */
	void setXUpper(double upper) {
		xUpper = upper;
		repaint();
	}

	/** Shows amplitude y[i] at T2 x[i]. */
	void setXY(double[] x, double[] y) {
		this.x = x;
		this.y = y;
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		int left = in.left + 40, right = getWidth() - in.right - 10;
		int top = in.top + 10, bottom = getHeight() - in.bottom - 30;
		double xMax = xUpper, yMax = 0;
		if (xUpper <= 0)
			for (double t : x)
				xMax = Math.max(xMax, t);
		for (int i = 0; i < x.length; i++)
			if (x[i] <= xMax)
				yMax = Math.max(yMax, y[i]);
		g.setColor(Color.black);
		g.drawRect(left, top, right - left, bottom - top);
		g.drawString("0", left - 4, bottom + 14);
		g.drawString(String.format("%.0f", xMax), right - 20, bottom + 14);
		g.drawString("T2 (ms)", (left + right) / 2 - 20, bottom + 26);
		g.drawString(String.format("%.3g", yMax), in.left + 2, top + 10);
		g.setColor(new Color(0, 0, 128));
		for (int i = 0; i < x.length; i++)
			if (x[i] <= xMax && xMax > 0 && yMax > 0) {
				int px = left + (int) Math.round(x[i] / xMax * (right - left));
				g.drawLine(px, bottom, px, bottom - (int) Math.round(y[i] / yMax * (bottom - top)));
			}
	}
}
