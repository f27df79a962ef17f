package cj.volume;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
 * Shows the 2-D images of an MCVolume one at a time, stretched to the panel, as 8-bit grey with
 * half-transparent overlays. Images are numbered slice-major: image slice*imChannels+channel, so
 * the channels of one slice are neighbours. The caller registers the panel as the listener of the
 * component that gets the events.
 * <p>
 * Keys: 'n' and 'p' step to the next and previous slice of the same channel; an overlay's key
 * shows or hides it; any other key goes to otherKeyTyped. The value under the mouse is shown at
 * the bottom left.
 */
public class MCVolumePanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener {
	/** Columns, rows and imWidth*imHeight of one image. */
	protected int imWidth, imHeight, imArea;
	/** Number of images (slices x channels) and of channels. */
	protected int imDepth, imChannels;
	/** The image shown. */
	protected int sliceIndex = 0;
	/** The display values of all images, imArea bytes each, row after row. */
	protected byte[] scaledData;

	private final MCVolume volume;
	private final BufferedImage image;
	private final CopyOnWriteArrayList<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	/** Image position under the mouse, or -1. */
	private int mouseX = -1, mouseY = -1;

	public MCVolumePanel(MCVolume v, boolean normMode) {
		this(v, normMode, false);
	}

	/**
	 * @param normMode scale each image by its own range rather than the whole volume's
	 * @param scaleMode map the range from its minimum, not from 0, exactly onto 0..255
	 */
	public MCVolumePanel(MCVolume v, boolean normMode, boolean scaleMode) {
		volume = v;
		imWidth = v.getNCols();
		imHeight = v.getNRows();
		imArea = imWidth * imHeight;
		imChannels = v.getNChannels();
		imDepth = v.getNSlices() * imChannels;
		scaledData = new byte[imDepth * imArea];
		image = new BufferedImage(imWidth, imHeight, BufferedImage.TYPE_BYTE_GRAY);

		float[] lo = new float[imDepth], hi = new float[imDepth];
		float[] row = new float[imWidth];
		for (int k = 0; k < imDepth; k++) {
			lo[k] = Float.MAX_VALUE;
			hi[k] = -Float.MAX_VALUE;
			for (int r = 0; r < imHeight; r++) {
				slice(k).getRow(row, r);
				for (float x : row) {
					lo[k] = Math.min(lo[k], x);
					hi[k] = Math.max(hi[k], x);
				}
			}
		}
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int k = 0; k < imDepth; k++) {
			min = Math.min(min, lo[k]);
			max = Math.max(max, hi[k]);
		}
		for (int k = 0; k < imDepth; k++) {
			float low = scaleMode ? (normMode ? lo[k] : min) : 0;
			float range = (normMode ? hi[k] : max) - low;
			for (int r = 0; r < imHeight; r++) {
				slice(k).getRow(row, r);
				for (int c = 0; c < imWidth; c++) {
					float g = range > 0 ? (row[c] - low) * 255 / range : 0;
					scaledData[k * imArea + r * imWidth + c] = (byte) Math.round(Math.max(0, Math.min(255, g)));
				}
			}
		}
	}

	private Slice slice(int index) {
		return volume.getSlice(index / imChannels, index % imChannels);
	}

	/** The volume's value at column x, row y of image z. */
	public float getData(int x, int y, int z) {
		return volume.getData(y, x, z / imChannels, z % imChannels);
	}

	/** Shows image index, read again from scaledData. */
	public void displaySlice(int index) {
		sliceIndex = index;
		repaint();
	}

	/** Draws the non-zero voxels of ov in c; key shows or hides it. */
	public void addOverlay(Volume ov, Color c, char key) {
		addOverlay(ov, c, key, null);
	}

	/** As above; the name is shown while the overlay is. */
	public void addOverlay(Volume ov, Color c, char key, String name) {
		overlays.add(new Overlay(ov, c, key, name));
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		System.arraycopy(scaledData, sliceIndex * imArea,
				((DataBufferByte) image.getRaster().getDataBuffer()).getData(), 0, imArea);
		g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
		int slice = sliceIndex / imChannels, line = 0;
		for (Overlay o : overlays)
			if (o.visible) {
				BufferedImage mask = new BufferedImage(imWidth, imHeight, BufferedImage.TYPE_INT_ARGB);
				float[] row = new float[imWidth];
				for (int r = 0; r < imHeight; r++) {
					o.volume.getSlice(slice).getRow(row, r);
					for (int c = 0; c < imWidth; c++)
						if (row[c] != 0)
							mask.setRGB(c, r, o.color.getRGB());
				}
				g.drawImage(mask, 0, 0, getWidth(), getHeight(), null);
				if (o.name != null) {
					g.setColor(o.color);
					g.drawString(o.name, 2, 12 * ++line);
				}
			}
		String s = "slice " + (slice + 1) + " ch " + (sliceIndex % imChannels + 1);
		if (mouseX >= 0)
			s += " (" + mouseX + "," + mouseY + ") " + getData(mouseX, mouseY, sliceIndex);
		g.setColor(Color.yellow);
		g.drawString(s, 2, getHeight() - 4);
	}

	/** Handles a key this panel does not use; returns true when it was used. */
	protected boolean otherKeyTyped(KeyEvent e) {
		return false;
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		boolean toggled = false;
		for (Overlay o : overlays)
			if (o.key == c) {
				o.visible = !o.visible;
				toggled = true;
			}
		if (toggled)
			repaint();
		else if (c == 'n')
			displaySlice((sliceIndex + imChannels) % imDepth);
		else if (c == 'p')
			displaySlice((sliceIndex - imChannels + imDepth) % imDepth);
		else
			otherKeyTyped(e);
	}

	public void keyPressed(KeyEvent e) { }

	public void keyReleased(KeyEvent e) { }

	public void mouseMoved(MouseEvent e) {
		int x = e.getX() * imWidth / getWidth();
		int y = e.getY() * imHeight / getHeight();
		boolean inside = x >= 0 && x < imWidth && y >= 0 && y < imHeight;
		mouseX = inside ? x : -1;
		mouseY = inside ? y : -1;
		repaint();
	}

	public void mouseDragged(MouseEvent e) { mouseMoved(e); }

	public void mouseExited(MouseEvent e) {
		mouseX = mouseY = -1;
		repaint();
	}

	public void mouseClicked(MouseEvent e) { }

	public void mousePressed(MouseEvent e) { }

	public void mouseReleased(MouseEvent e) { }

	public void mouseEntered(MouseEvent e) { }

	private static class Overlay {
		final Volume volume;
		final Color color;
		final char key;
		final String name;
		boolean visible = true;

		Overlay(Volume volume, Color color, char key, String name) {
			this.volume = volume;
			this.color = color;
			this.key = key;
			this.name = name;
		}
	}
}
