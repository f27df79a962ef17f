package cj.utilities;

import java.io.File;

/**
 * A MIF file name: &lt;prefix&gt;&lt;code letter&gt;&lt;2 digits&gt;.&lt;MIF|MAF|M2F&gt;, e.g.
 * "C0910S01.MIF". The code letter says which image it is: 'S' short echo, 'L' long echo, 'D' the
 * dual file. recode and append change the name in place and return it.
 */
public class MIFName {
	private final boolean valid;
	private final String stem;
	private char code;
	private final String number;
	private String suffix = "";
	private final String extension;

	public MIFName(String path) {
		int dot = path.lastIndexOf('.');
		int start = path.lastIndexOf(File.separatorChar) + 1;
		valid = dot - 3 >= start
				&& Character.isLetter(path.charAt(dot - 3))
				&& Character.isDigit(path.charAt(dot - 2))
				&& Character.isDigit(path.charAt(dot - 1))
				&& path.substring(dot + 1).toUpperCase().matches("MIF|MAF|M2F");
		if (valid) {
			stem = path.substring(0, dot - 3);
			code = path.charAt(dot - 3);
			number = path.substring(dot - 2, dot);
			extension = path.substring(dot);
		} else {
			stem = path;
			number = "";
			extension = "";
		}
	}

	public boolean isValid() { return valid; }

	/** Replaces the code letter. */
	public MIFName recode(char c) {
		code = c;
		return this;
	}

	/** Adds text before the extension: "C0910L01.MIF" with "T" gives "C0910L01T.MIF". */
	public MIFName append(String s) {
		suffix += s;
		return this;
	}

	/** The same name with another extension: ".roi" gives "C0910S01.roi". */
	public String getRelatedPath(String ext) {
		return stem + (valid ? String.valueOf(code) : "") + number + ext;
	}

	public File getFile() { return new File(toString()); }

	public String getName() { return getFile().getName(); }

	public String toString() {
		return stem + (valid ? String.valueOf(code) : "") + number + suffix + extension;
	}
}
