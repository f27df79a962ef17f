package cj.appkit;

import cj.fileformats.MRIFile;
import cj.volume.MCVolume;

import java.io.File;

/**
 * Base of the programs that read MRI files, filter their volume and (in READ_WRITE mode) write
 * the result next to the input, named with getOutputSuffix() before the extension.
 */
public abstract class FilterAppKit extends AppKit {
	public static final int READ_ONLY = 0;
	public static final int READ_WRITE = 1;

	/** READ_WRITE saves each filtered volume; READ_ONLY only reads. */
	protected int filterMode = READ_WRITE;

	/** The file being processed. */
	protected String filename;

	/** Runs once before the first file. */
	public void pre() { }

	/** Runs once after the last file. */
	public void post() { }

	/** Called for each file before filter; the default hands on its volume. */
	public void initParams(MRIFile f) {
		initParams(f.getMCVolume());
	}

	public void initParams(MCVolume v) { }

	/** Prints the parameters (when -v is given). */
	public void printArgs() { }

	public abstract MCVolume filter(MCVolume v);

	/** Called on the output file before it is written; adds the comment to its header. */
	public void preSave(MRIFile f) {
		f.setComment(getComment());
	}

	public String getOutputSuffix() { return ""; }

	public String getComment() { return null; }

	/**
	 * The input name with the suffix before the extension; ".gz" counts as part of a double
	 * extension, so "dir/a.bff.gz" gives "dir/aM.bff.gz".
	 */
	public String getOutputFilename(String inputName) {
		int start = inputName.lastIndexOf(File.separatorChar) + 1;
		int ext = inputName.lastIndexOf('.');
		if (ext > start && inputName.endsWith(".gz"))
			ext = inputName.lastIndexOf('.', ext - 1);
		if (ext <= start)
			return inputName + getOutputSuffix();
		return inputName.substring(0, ext) + getOutputSuffix() + inputName.substring(ext);
	}

	/** Reads, filters and (in READ_WRITE mode) writes each file named on the command line. */
	public void run() {
		pre();
		for (String name : otherArgs) {
			filename = name;
			if (verbose > 0)
				System.out.println("Filename is " + filename);
			MRIFile f = MRIFile.readMRIFile(filename);
			if (f == null)
				System.exit(-1);
			initParams(f);
			if (verbose > 0)
				printArgs();
			MCVolume out = filter(f.getMCVolume());
			if (filterMode == READ_WRITE) {
				f.setMCVolume(out);
				preSave(f);
				f.write(getOutputFilename(filename));
			}
		}
		post();
	}
}
