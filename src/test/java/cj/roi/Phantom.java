package cj.roi;

import cj.test.Fixtures;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A dual-echo 12x12x2 phantom: wm, gm and csf in column bands, a 3x3 lesion in the wm of both slices. */
public final class Phantom {
	/** Echo 1 and 2 of wm, gm, csf and les (label 1 to 4). */
	private static final double[][] TISSUE = { { 600, 300 }, { 800, 450 }, { 900, 1200 }, { 1000, 800 } };

	/** One basis point per tissue and slice, but the lesion's on slice 1 only. */
	public static final String[] BASIS = { "voxelinfo: 12 12 2 1.0 1.0 1.0", "roi: wm", "1 1 1 1", "roi: wm",
			"1 1 2 1", "roi: gm", "7 7 1 1", "roi: gm", "7 7 2 1", "roi: csf", "11 11 1 1", "roi: csf", "11 11 2 1",
			"roi: les", "3 6 1 1" };

	/** The label (1 wm, 2 gm, 3 csf, 4 les) at a row and column. */
	public static int label(int r, int c) {
		if ((r - 5) * (r - 5) + (c - 2) * (c - 2) <= 2)
			return 4;
		return c < 5 ? 1 : c < 9 ? 2 : 3;
	}

	public static String mif(File dir, String name) {
		double[] v = new double[2 * 2 * 144];
		for (int i = 0; i < v.length; i++)
			v[i] = TISSUE[label(i / 12 % 12, i % 12) - 1][i / 288];
		return Fixtures.write(dir, name, Fixtures.volume(12, 12, 2, 2, v));
	}

	public static String text(File dir, String name, String... lines) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), java.util.Arrays.asList(lines));
		return f.getPath();
	}
}
