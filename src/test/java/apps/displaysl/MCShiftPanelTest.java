package apps.displaysl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import org.junit.Test;

public class MCShiftPanelTest {
	/** Shows the panel's protected state. */
	private static class Panel extends MCShiftPanel {
		Panel(MCVolume v) { super(v); }

		byte[] firstImage() { return Arrays.copyOf(scaledData, imArea); }

		int image() { return sliceIndex; }

		void type(char c) { keyTyped(new KeyEvent(this, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)); }
	}

	@Test
	public void plusAndMinusRollTheImageAndMSwitchesShortAndLong() {
		// short then long, 3 rows x 1 column, each image normalised to its own maximum
		MCVolume v = Fixtures.volume(3, 1, 1, 1, 10, 20, 30);
		v.concatenate(Fixtures.volume(3, 1, 1, 1, 5, 6, 7));
		Panel p = new Panel(v);
		p.type('+');
		assertArrayEquals(new byte[] { (byte) 255, 85, (byte) 170 }, p.firstImage());
		// the value under the mouse is the one shown there
		assertEquals(10, p.getData(0, 1, 0), 0);
		p.type('m');
		assertEquals(1, p.image());
		assertEquals(6, p.getData(0, 1, 1), 0);
		p.type('m');
		assertEquals(0, p.image());
		p.type('-');
		p.type('-');
		assertArrayEquals(new byte[] { (byte) 170, (byte) 255, 85 }, p.firstImage());
		assertEquals(-1, p.shifts[0]);
	}
}
