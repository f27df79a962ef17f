package graph;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Stand-in for an outside 2-D plotting package that no registry serves; only the members this
 * project calls. A Swing component that draws its data sets as lines and markers inside a bottom
 * and a left axis, with tick labels, titles, an optional grid and zero lines. Each axis spans the
 * data sets attached to it, widened to whole ticks.
 */
public class Graph2D extends JComponent {
	public boolean drawzero = true;
	public boolean drawgrid = true;
	public int borderTop = 20;
	public int borderRight = 20;

	private final Vector<DataSet> dataSets = new Vector<DataSet>();
	private final Vector<Axis> axes = new Vector<Axis>();

	/** A data set of the n points in data, given as x0, y0, x1, y1, ... */
	public DataSet loadDataSet(double[] data, int n) {
		DataSet d = new DataSet();
		d.append(data, n);
		dataSets.add(d);
		return d;
	}

	/** An axis at Axis.BOTTOM or Axis.LEFT. */
	public Axis createAxis(int position) {
		Axis a = new Axis(position);
		axes.add(a);
		return a;
	}

	/**
	 * min, max and tick step of coordinate k (0 x, 1 y) over the axis's data sets, or all, for
	 * about one tick to 50 pixels.
	 */
	private double[] range(int position, int k, int pixels) {
		Vector<DataSet> sets = dataSets;
		for (Axis a : axes)
			if (a.position == position)
				sets = a.dataSets;
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
		for (DataSet d : sets)
			for (int i = k; i < d.data.length; i += 2) {
				lo = Math.min(lo, d.data[i]);
				hi = Math.max(hi, d.data[i]);
			}
		if (lo > hi)
			lo = hi = 0;
		if (lo == hi)
			hi = lo + 1;
		double raw = (hi - lo) / Math.max(2, pixels / 50), step = Math.pow(10, Math.floor(Math.log10(raw)));
		step *= raw / step > 5 ? 10 : raw / step > 2 ? 5 : raw / step > 1 ? 2 : 1;
		return new double[] { Math.floor(lo / step) * step, Math.ceil(hi / step) * step, step };
	}

	private static String label(double v, double step) {
		int decimals = (int) Math.max(0, -Math.floor(Math.log10(step)));
		return String.format("%." + decimals + "f", Math.abs(v) < step / 2 ? 0 : v);
	}

	private Axis axis(int position) {
		for (Axis a : axes)
			if (a.position == position)
				return a;
		return new Axis(position);
	}

	protected void paintComponent(Graphics g) {
		Insets in = getInsets();
		g.setColor(getBackground());
		g.fillRect(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		int left = in.left + 60, right = getWidth() - in.right - borderRight;
		int top = in.top + borderTop, bottom = getHeight() - in.bottom - 40;
		double[] xr = range(Axis.BOTTOM, 0, right - left), yr = range(Axis.LEFT, 1, bottom - top);
		double sx = (right - left) / (xr[1] - xr[0]), sy = (bottom - top) / (yr[1] - yr[0]);
		Axis xa = axis(Axis.BOTTOM), ya = axis(Axis.LEFT);

		for (double t = xr[0]; t <= xr[1] + xr[2] / 2; t += xr[2]) {
			int px = left + (int) Math.round((t - xr[0]) * sx);
			g.setColor(drawgrid ? Color.lightGray : getBackground());
			g.drawLine(px, top, px, bottom);
			g.setColor(Color.black);
			g.drawLine(px, bottom, px, bottom + 4);
			if (xa.labelFont != null)
				g.setFont(xa.labelFont);
			String s = label(t, xr[2]);
			g.drawString(s, px - g.getFontMetrics().stringWidth(s) / 2, bottom + 16);
		}
		for (double t = yr[0]; t <= yr[1] + yr[2] / 2; t += yr[2]) {
			int py = bottom - (int) Math.round((t - yr[0]) * sy);
			g.setColor(drawgrid ? Color.lightGray : getBackground());
			g.drawLine(left, py, right, py);
			g.setColor(Color.black);
			g.drawLine(left - 4, py, left, py);
			if (ya.labelFont != null)
				g.setFont(ya.labelFont);
			String s = label(t, yr[2]);
			g.drawString(s, left - 6 - g.getFontMetrics().stringWidth(s), py + 4);
		}
		g.setColor(Color.black);
		g.drawRect(left, top, right - left, bottom - top);
		if (drawzero) {
			int px = left + (int) Math.round(-xr[0] * sx), py = bottom + (int) Math.round(yr[0] * sy);
			if (px > left && px < right)
				g.drawLine(px, top, px, bottom);
			if (py > top && py < bottom)
				g.drawLine(left, py, right, py);
		}

		if (xa.titleFont != null)
			g.setFont(xa.titleFont);
		FontMetrics fm = g.getFontMetrics();
		g.drawString(xa.title, (left + right - fm.stringWidth(xa.title)) / 2, bottom + 34);
		Graphics2D g2 = (Graphics2D) g.create();
		if (ya.titleFont != null)
			g2.setFont(ya.titleFont);
		g2.rotate(-Math.PI / 2);
		g2.drawString(ya.title, -(top + bottom + g2.getFontMetrics().stringWidth(ya.title)) / 2, in.left + 14);
		g2.dispose();

		g = g.create();
		g.clipRect(left, top, right - left + 1, bottom - top + 1);
		for (DataSet d : dataSets) {
			int n = d.data.length / 2;
			int[] px = new int[n], py = new int[n];
			for (int i = 0; i < n; i++) {
				px[i] = left + (int) Math.round((d.data[2 * i] - xr[0]) * sx);
				py[i] = bottom - (int) Math.round((d.data[2 * i + 1] - yr[0]) * sy);
			}
			if (d.linestyle != 0) {
				g.setColor(d.linecolor);
				g.drawPolyline(px, py, n);
			}
			if (d.marker != 0) {
				g.setColor(d.markercolor);
				int m = (int) Math.round(4 * d.markerscale);
				for (int i = 0; i < n; i++)
					g.fillOval(px[i] - m / 2, py[i] - m / 2, m, m);
			}
		}
		g.dispose();
	}
}
