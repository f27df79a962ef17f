/*
 * Constructs HistDispApp directly on a small volume with 5 starting bins and feeds it typed '+'
 * and '-' key events. Checks that the bin count moves by ten each way and that the plot's two data
 * sets are reused.
 */
package apps.histdisp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cj.test.Fixtures;

import graph.DataSet;

import java.awt.event.KeyEvent;
import org.junit.Test;

public class HistDispAppTest {
	@Test
	public void plusAndMinusRedrawTheSameCurveWithTenBinsMoreOrLess() {
		HistDispApp h = new HistDispApp(Fixtures.volume(4, 4, 1, 1, 150, 200, 300, 400, 500, 600), 5);
		DataSet line = h.data1, markers = h.data2;
		h.keyTyped(new KeyEvent(h, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '+'));
		assertEquals(15, h.histogram.getBins().length);
		// Both DataSet objects must be the very ones held before the key press, so the redraw
		// refills them.
		assertSame(line, h.data1);
		assertSame(markers, h.data2);
		h.keyTyped(new KeyEvent(h, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '-'));
		assertEquals(5, h.histogram.getBins().length);
	}
}
