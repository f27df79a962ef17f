package cj.volume.measure;

import static org.junit.Assert.assertArrayEquals;

import cj.test.Fixtures;

import org.junit.Test;

public class HistogramTest {
	@Test
	public void countsValuesFromLoToTheLargestInEqualBins() {
		Histogram h = new Histogram();
		// 100 is below lo; the largest value, 260, falls in the last bin
		h.histogram(Fixtures.volume(2, 3, 1, 1, 100, 200, 210, 230, 250, 260), 200, Integer.MAX_VALUE, 3);
		assertArrayEquals(new float[] { 210, 230, 250 }, h.getBins(), 1e-3f);
		assertArrayEquals(new float[] { 2, 1, 2 }, h.getCounts(), 0);
		// 5 values counted: Sturges gives ceil(log2 5) + 1 = 4 bins
		h.histogram(Fixtures.volume(2, 3, 1, 1, 100, 200, 210, 230, 250, 260), 200, Integer.MAX_VALUE);
		assertArrayEquals(new float[] { 2, 0, 1, 2 }, h.getCounts(), 0);
	}
}
