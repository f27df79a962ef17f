package cj.appkit;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Base of the command-line programs. main() registers -h/--help and -v/--verbose, lets the kit
 * add its own options in moreOpts(), parses the command line with getopt, asks for a file when
 * none (or a directory) is named, and then calls run().
 * <p>
 * Option codes below 256 are also short options; codes from 256 up are long-only.
 */
public abstract class AppKit {
	/** Counts the -v options. */
	protected int verbose = 0;

	/** The positional arguments, usually file names. */
	protected String[] otherArgs = new String[0];

	private final Vector<LongOpt> options = new Vector<LongOpt>();
	private final Vector<String> optionHelp = new Vector<String>();
	private String[] argv;
	private Getopt getopt;
	/** True once the current option's own argument has been handed out. */
	private boolean optargTaken;

	public abstract String getAppName();

	/** Title of the file chooser shown when no file is named. */
	public abstract String getDialogName();

	public abstract void run();

	/** Registers the kit's own options. */
	protected void moreOpts() { }

	/**
	 * Handles one option code.
	 * @return false when the code is not known
	 */
	protected boolean parseArg(int code) { return false; }

	/** Handles one option code; an unknown code prints the help and exits. */
	protected void parseArg(int code, Getopt g) {
		if (!parseArg(code)) {
			help();
			System.exit(-1);
		}
	}

	protected void addOpt_noArg(String longName, int code, String help) {
		addOpt(longName, code, LongOpt.NO_ARGUMENT, 0, help);
	}

	protected void addOpt_reqArg(String longName, int code, String help) {
		addOpt(longName, code, LongOpt.REQUIRED_ARGUMENT, 1, help);
	}

	/** An option followed by nArgs words, e.g. "--blur-type uniform 17". */
	protected void addOpt_reqArg(String longName, int code, int nArgs, String help) {
		addOpt(longName, code, LongOpt.REQUIRED_ARGUMENT, nArgs, help);
	}

	private void addOpt(String longName, int code, int hasArg, int nArgs, String help) {
		options.add(new LongOpt(longName, hasArg, null, code));
		String names = (code < 256 ? "-" + (char) code + "|" : "") + "--" + longName;
		String args = "";
		for (int i = 0; i < nArgs; i++)
			args += " <arg>";
		optionHelp.add("\t[" + names + "]" + args + " - " + help);
	}

	/** Prints the usage line and the options. */
	public void help() {
		System.out.println(getAppName() + " [options] <filename> [<filename> ...]");
		printOptions();
	}

	/** Prints one line for each registered option. */
	protected void printOptions() {
		System.out.println("Options:");
		for (String line : optionHelp)
			System.out.println(line);
	}

	/**
	 * The first call after an option returns that option's argument; each further call returns
	 * the next word of the command line, so an option can take several values.
	 */
	protected String getStringArg(String what) {
		if (!optargTaken && getopt.getOptarg() != null) {
			optargTaken = true;
			return getopt.getOptarg();
		}
		int next = getopt.getOptind();
		getopt.setOptind(next + 1);
		return argv[next];
	}

	protected int getIntArg(String what) {
		return Integer.parseInt(getStringArg(what).trim());
	}

	protected float getFloatArg(String what) {
		return (float) getDoubleArg(what);
	}

	protected double getDoubleArg(String what) {
		return Double.parseDouble(getStringArg(what).trim());
	}

	/** Parses the command line and runs the kit. */
	public void main(String[] argv) {
		addOpt_noArg("help", 'h', "Display this help.");
		addOpt_noArg("verbose", 'v', "Print more messages (repeat for more).");
		moreOpts();

		StringBuilder shortOpts = new StringBuilder();
		for (LongOpt o : options)
			if (o.getVal() < 256) {
				shortOpts.append((char) o.getVal());
				if (o.getHasArg() == LongOpt.REQUIRED_ARGUMENT)
					shortOpts.append(':');
			}
		this.argv = argv;
		getopt = new Getopt(getAppName(), argv, shortOpts.toString(),
				options.toArray(new LongOpt[0]));

		int c;
		while ((c = getopt.getopt()) != -1) {
			optargTaken = false;
			if (c == 'h') {
				help();
				System.exit(0);
			} else if (c == 'v') {
				verbose++;
			} else {
				parseArg(c, getopt);
			}
		}
		otherArgs = Arrays.copyOfRange(argv, getopt.getOptind(), argv.length);

		if (otherArgs.length == 0)
			otherArgs = new String[] { chooseFile("./") };
		else if (new File(otherArgs[0]).isDirectory())
			otherArgs[0] = chooseFile(otherArgs[0]);

		run();
	}

	/** Asks for a file, starting in dir; cancelling ends the program. */
	private String chooseFile(String dir) {
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle(getDialogName());
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		JFrame owner = new JFrame(getDialogName());
		int answer = chooser.showOpenDialog(owner);
		owner.dispose();
		if (answer != JFileChooser.APPROVE_OPTION)
			System.exit(0);
		return chooser.getSelectedFile().getPath();
	}

	/** Opens a file for reading; a name ending in ".gz" is read through gzip. */
	public static ImageInputStream openRead(String file) {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			if (file.endsWith(".gz"))
				in = new GZIPInputStream(in);
			final InputStream source = in;
			return new MemoryCacheImageInputStream(source) {
				public void close() throws IOException {
					super.close();
					source.close();
				}
			};
		} catch (IOException e) {
			System.err.println("Could not open " + file + ": " + e.getMessage());
			System.exit(-1);
			return null;
		}
	}

	/** Opens a file for writing; a name ending in ".gz" is written through gzip. */
	public static ImageOutputStream openWrite(String file) {
		try {
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			if (file.endsWith(".gz"))
				out = new GZIPOutputStream(out);
			final OutputStream sink = out;
			return new MemoryCacheImageOutputStream(sink) {
				public void close() throws IOException {
					super.close();
					sink.close();
				}
			};
		} catch (IOException e) {
			System.err.println("Could not write " + file + ": " + e.getMessage());
			System.exit(-1);
			return null;
		}
	}

	/**
	 * Prints how much memory is in use.
	 * @param collect runs the garbage collector first
	 */
	public static void memStatus(PrintStream out, boolean collect) {
		Runtime rt = Runtime.getRuntime();
		if (collect)
			System.gc();
		long used = rt.totalMemory() - rt.freeMemory();
		out.println("Memory: " + used / (1024 * 1024) + " MB used of " + rt.maxMemory() / (1024 * 1024)
				+ " MB");
	}
}
