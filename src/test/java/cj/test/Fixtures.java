package cj.test;

import cj.fileformats.BFF;
import cj.volume.MCVolume;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/** Makes input files with the project's own writers, and runs programs in a child JVM. */
public final class Fixtures {
	private Fixtures() { }

	/** A volume filled from values, channel after channel, slice after slice, row after row. */
	public static MCVolume volume(int rows, int cols, int slices, int channels, double... values) {
		MCVolume v = new MCVolume(rows, cols, slices, channels);
		int i = 0;
		for (int ch = 0; ch < channels; ch++)
			for (int sl = 0; sl < slices; sl++)
				for (int r = 0; r < rows; r++)
					for (int c = 0; c < cols; c++, i++)
						v.setData(values.length == 0 ? 0 : (float) values[i % values.length], r, c, sl, ch);
		return v;
	}

	/** Writes v as a BFF (or, under a .MIF name, a MIF4) with the given header lines; returns its path. */
	public static String write(File dir, String name, MCVolume v, String... headerLines) {
		String path = new File(dir, name).getPath();
		new BFF(v, new Vector<String>(Arrays.asList(headerLines))).write(path);
		return path;
	}

	/** What a program printed and its exit status. */
	public static final class Result {
		public final int status;
		public final String output;

		Result(int status, String output) {
			this.status = status;
			this.output = output;
		}
	}

	/** Runs a main class in a child JVM, in dir, with the test class path. */
	public static Result run(File dir, String mainClass, String... args) {
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
				"-cp", System.getProperty("java.class.path"), mainClass));
		command.addAll(Arrays.asList(args));
		try {
			Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = p.getInputStream()) {
				in.transferTo(out);
			}
			return new Result(p.waitFor(), out.toString());
		} catch (IOException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
