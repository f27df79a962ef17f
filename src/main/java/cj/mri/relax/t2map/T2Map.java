package cj.mri.relax.t2map;

import cj.fileformats.BFF;
import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2Fit;
import cj.volume.MCVolume;
import cj.volume.Slice;
import cj.volume.measure.NoiseEstimate;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Fits the decay of each pixel of a multi-echo volume (its channels are the echoes, at the TE
 * times) with a T2Fit and keeps maps of the results. A pixel is fitted when its first echo
 * exceeds threshold times the noise deviation, estimated along its row, its column or its image
 * (or taken as 1: "none"). Every mapper keeps the myelin water fraction, the share of the
 * amplitude with T2 up to 50 ms, and the refocusing flip angle when it is estimated; each
 * subclass keeps its own fitted values.
 */
public abstract class T2Map {
	protected double[] te;
	private double threshold = 3;
	private int verbose = 0;
	private double[] parameters = null;
	private boolean estimateFlip = false;
	private String noiseMethod = "row";
	private MCVolume alphas = null;
	private boolean interactiveMyelin = false;
	private MCVolume myelin, flips;

	public void setParameters(double[] parameters) { this.parameters = parameters; }

	public void setThreshold(double threshold) { this.threshold = threshold; }

	public void setVerbose(int verbose) { this.verbose = verbose; }

	public void setTE(double[] te) { this.te = te; }

	public void setEstimateFlip(boolean estimateFlip) { this.estimateFlip = estimateFlip; }

	/** "none", "row", "column" or "image"; any other name is taken as "none". */
	public void setNoiseEstimateMethod(String method) { noiseMethod = method; }

	/** Fits each pixel with the refocusing flip angle (degrees) of the first channel of alphas. */
	public void setUseFlip(MCVolume alphas) { this.alphas = alphas; }

	/** Shows the myelin map in a window while mapping. */
	public void setInteractiveMyelin(boolean interactive) { interactiveMyelin = interactive; }

	/** The fitter for the echo times te. */
	protected abstract T2Fit newFit();

	/** Makes the maps of the fitted values for a volume of this size. */
	protected abstract void newMaps(T2Fit fit, int rows, int cols, int slices);

	/** Keeps the fitted values of one pixel. */
	protected abstract void store(T2Distribution d, int row, int col, int slice);

	/** Writes the maps of the fitted values. */
	protected abstract void saveMaps(String basename, Vector header, String comment);

	/** Maps rows rowStart to rowEnd - 1, and so on for columns and slices. */
	public void map(MCVolume v, int rowStart, int rowEnd, int colStart, int colEnd, int sliceStart, int sliceEnd) {
		int rows = v.getNRows(), cols = v.getNCols(), slices = v.getNSlices();
		T2Fit fit = newFit();
		fit.setEstimateFlip(estimateFlip);
		if (parameters != null)
			fit.setParameters(parameters);
		newMaps(fit, rows, cols, slices);
		myelin = new MCVolume(rows, cols, slices, 1);
		flips = estimateFlip ? new MCVolume(rows, cols, slices, 1) : null;
		T2Distribution dist = new T2Distribution();
		T2Bin shortT2 = new T2Bin(0, 50, "myelin");
		MyelinWindow window = interactiveMyelin ? new MyelinWindow(rows, cols) : null;
		for (int s = sliceStart; s < sliceEnd; s++) {
			double[][] noise = noise(v, s);
			int fitted = 0;
			for (int r = rowStart; r < rowEnd; r++) {
				for (int c = colStart; c < colEnd; c++) {
					double[] decay = v.getChannelDouble(r, c, s);
					if (decay[0] <= threshold * noise[r][c])
						continue;
					if (alphas != null)
						fit.solve(decay, dist, alphas.getData(r, c, s, 0));
					else
						fit.solve(decay, dist);
					store(dist, r, c, s);
					shortT2.calculate(dist);
					myelin.setData((float) shortT2.getFR(), r, c, s, 0);
					if (flips != null)
						flips.setData((float) fit.getBestAlpha(), r, c, s, 0);
					fitted++;
				}
				if (window != null)
					window.show(myelin.getSlice(s, 0), s);
			}
			if (verbose > 0)
				System.out.println("t2map: slice " + s + ": " + fitted + " pixels fitted");
		}
	}

	/**
	 * Writes basename_mwf.bff (the myelin water fraction), basename_flip.bff (the flip angle, when
	 * estimated) and the subclass's maps, each a float BFF with the header lines and the comment.
	 */
	public void saveData(String basename, Vector header, String comment) {
		saveMaps(basename, header, comment);
		write(myelin, basename + "_mwf.bff", header, comment);
		if (flips != null)
			write(flips, basename + "_flip.bff", header, comment);
	}

	/** Writes v as a float BFF with the header lines (null: none), the comment and more lines. */
	protected static void write(MCVolume v, String name, Vector header, String comment, String... lines) {
		Vector all = header == null ? new Vector() : new Vector(header);
		all.addAll(Arrays.asList(lines));
		BFF bff = new BFF(v, all);
		bff.setDataType(Slice.FLOAT);
		bff.setComment(comment);
		bff.write(name);
	}

	/** The noise deviation at each pixel of slice s, by the noise estimate method. */
	private double[][] noise(MCVolume v, int s) {
		int rows = v.getNRows(), cols = v.getNCols();
		double[][] sd = new double[rows][cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				sd[r][c] = noiseMethod.equals("row") ? (c > 0 ? sd[r][0] : deviation(v, s, r, r + 1, 0, cols))
						: noiseMethod.equals("column") ? (r > 0 ? sd[0][c] : deviation(v, s, 0, rows, c, c + 1))
						: noiseMethod.equals("image") ? (r + c > 0 ? sd[0][0] : deviation(v, s, 0, rows, 0, cols))
						: 1;
		return sd;
	}

	/** NoiseEstimate's deviation over all echoes of rows r0 to r1 - 1, columns c0 to c1 - 1 of slice s. */
	private static double deviation(MCVolume v, int s, int r0, int r1, int c0, int c1) {
		MCVolume part = new MCVolume(r1 - r0, c1 - c0, 1, v.getNChannels());
		for (int ch = 0; ch < v.getNChannels(); ch++)
			for (int r = r0; r < r1; r++)
				for (int c = c0; c < c1; c++)
					part.setData(v.getData(r, c, s, ch), r - r0, c - c0, 0, ch);
		return new NoiseEstimate().gradientMethod(part);
	}

	/** A window showing a myelin map: black at 0, white at 0.5 and above. */
	private static final class MyelinWindow extends JFrame {
		private final BufferedImage image;

		MyelinWindow(int rows, int cols) {
			super("t2map: myelin water fraction");
			image = new BufferedImage(cols, rows, BufferedImage.TYPE_BYTE_GRAY);
			int zoom = Math.max(1, 512 / Math.max(rows, cols));
			JPanel panel = new JPanel() {
				protected void paintComponent(Graphics g) {
					g.drawImage(image, 0, 0, cols * zoom, rows * zoom, null);
				}
			};
			panel.setPreferredSize(new Dimension(cols * zoom, rows * zoom));
			setContentPane(panel);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			pack();
			setVisible(true);
		}

		void show(Slice map, int slice) {
			for (int r = 0; r < image.getHeight(); r++)
				for (int c = 0; c < image.getWidth(); c++)
					image.getRaster().setSample(c, r, 0, (int) Math.min(255, Math.max(0, 510 * map.getData(r, c))));
			setTitle("t2map: myelin water fraction, slice " + slice);
			repaint();
		}
	}
}
