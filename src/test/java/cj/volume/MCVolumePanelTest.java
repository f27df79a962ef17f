/*
 * Checks how MCVolumePanel turns a two-channel volume into 8-bit grey images under its two flags,
 * and how it handles typed keys. n and p step through the images, an overlay's key shows or hides
 * it, and any other key goes to otherKeyTyped. The test reads the panel's scaledData, imArea and
 * sliceIndex fields directly.
 */
package cj.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class MCVolumePanelTest {
	/** 2 rows x 2 columns, 2 slices, 2 channels: channel 0 holds 100..107, channel 1 1000..1007. */
	private static MCVolume volume() {
		return Fixtures.volume(2, 2, 2, 2, 100, 101, 102, 103, 104, 105, 106, 107,
				1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007);
	}

	private static int grey(MCVolumePanel p, int image, int pixel) {
		// scaledData holds signed bytes, so & 0xff brings them into 0..255; image * imArea is
		// where each 2x2 image starts.
		return p.scaledData[image * p.imArea + pixel] & 0xff;
	}

	@Test
	public void scalesTheVolumeOrEachImageFromZeroOrFromTheMinimum() {
		// With both flags off, one scale runs from zero to the volume's maximum, 1007: 100 becomes
		// round(25.3) = 25.
		MCVolumePanel whole = new MCVolumePanel(volume(), false);
		// images are slice-major: image 1 is slice 0 of channel 1
		assertEquals(255, grey(whole, 3, 3));
		assertEquals(Math.round(100 * 255f / 1007), grey(whole, 0, 0));
		assertEquals(Math.round(1000 * 255f / 1007), grey(whole, 1, 0));
		MCVolumePanel own = new MCVolumePanel(volume(), true);
		// With the first flag on, each image is scaled on its own: image 0 holds 100..103, so 103
		// maps to 255, and image 3 (1004..1007) maps 1004 to 254.
		assertEquals(Math.round(103 * 255f / 103), grey(own, 0, 3));
		assertEquals(Math.round(1004 * 255f / 1007), grey(own, 3, 0));
		MCVolumePanel exact = new MCVolumePanel(volume(), true, true);
		// Both flags on: image 3 runs from its own minimum, so 1005 maps to (1005-1004)*255/3 =
		// 85.
		assertEquals(0, grey(exact, 3, 0));
		assertEquals(85, grey(exact, 3, 1));
		assertEquals(255, grey(exact, 3, 3));
		// Only the second flag on: one scale for the whole volume, from 100 to 1007, so 1004 maps
		// to 904*255/907.
		MCVolumePanel range = new MCVolumePanel(volume(), false, true);
		assertEquals(0, grey(range, 0, 0));
		assertEquals(Math.round(904 * 255f / 907), grey(range, 3, 0));
		// getData reads column x, row y of the slice-major image z
		assertEquals(1006, whole.getData(0, 1, 3), 0);
	}

	@Test
	public void keysStepSlicesToggleOverlaysAndPassTheRestOn() {
		final StringBuilder passed = new StringBuilder();
		// Returning true reports the key as handled; the builder keeps every key that the panel
		// passes on.
		MCVolumePanel p = new MCVolumePanel(volume(), false) {
			protected boolean otherKeyTyped(KeyEvent e) {
				passed.append(e.getKeyChar());
				return true;
			}
		};
		// The overlay marks one voxel, row 0, column 1 of slice 1, drawn in half-transparent red
		// under the key R.
		Volume ov = new Volume(2, 2, 2);
		ov.setData(1, 0, 1, 1);
		p.addOverlay(ov, new Color(255, 0, 0, 128), 'R', "lesion");
		// At 200 by 200 each voxel of the 2x2 image covers a 100-pixel square, so the sampled
		// pixels at (150,50) and (150,150) fall on known voxels.
		p.setSize(200, 200);
		type(p, 'm');
		type(p, 'n');
		assertEquals("m", passed.toString());
		// One n moves from image 0 to image 2. Images are stored slice-major with two channels
		// each, so that is slice 1, channel 0.
		assertEquals(2, p.sliceIndex);
		BufferedImage shown = paint(p);
		// row 0, column 1 of slice 1 is under the half-transparent red; row 1 is not
		assertTrue(redness(shown.getRGB(150, 50)) > 100);
		assertEquals(0, redness(shown.getRGB(150, 150)));
		// A second press of R hides the overlay again.
		type(p, 'R');
		shown = paint(p);
		assertEquals(0, redness(shown.getRGB(150, 50)));
		type(p, 'n');
		type(p, 'p');
		type(p, 'p');
		assertEquals(0, p.sliceIndex);
	}

	/**
	 * Grey pixels have equal red and blue, so anything above zero means there is red in the mix.
	 */
	private static int redness(int rgb) { return ((rgb >> 16) & 0xff) - (rgb & 0xff); }

	static void type(MCVolumePanel p, char c) {
		// keyTyped is called directly, so no window or event queue is needed. A KEY_TYPED event
		// carries VK_UNDEFINED and the typed character.
		p.keyTyped(new KeyEvent(p, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private static BufferedImage paint(MCVolumePanel p) {
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		// Painting into an off-screen image lets the test read pixel colours without showing the
		// panel.
		p.paint(im.getGraphics());
		return im;
	}
}
