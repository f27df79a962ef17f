package cj.roi;

import cj.appkit.AppKit;

import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.stream.ImageInputStream;

/**
 * A pixel mask of one slice, read from a .pix text file: one pixel a line, "x y", its column and
 * row counted from 1 as in .roi points; blank lines are skipped.
 */
public class PixFile {
	private final boolean[][] mask;

	public PixFile(int nRows, int nCols) {
		mask = new boolean[nRows][nCols];
	}

	/** Adds the pixels of the file to the mask. */
	public void read(String file) {
		ImageInputStream in = AppKit.openRead(file);
		try {
			String line;
			while ((line = in.readLine()) != null)
				if (!line.isBlank()) {
					String[] w = line.trim().split("\\s+");
					mask[Integer.parseInt(w[1]) - 1][Integer.parseInt(w[0]) - 1] = true;
				}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException(file + ": " + e.getMessage(), e);
		}
	}

	/** Whether the pixel at row, col (from 0) is in the mask. */
	public boolean contains(int row, int col) {
		return mask[row][col];
	}

}
