/*
 * Checks the shared command-line layer. Kit declares options and records what parseArg reads,
 * showing that options take their argument words wherever they appear, that -v counts, and that
 * leftover words stay in otherArgs. An unknown option, run as a process, prints the usage and
 * exits with 255. FilterAppKit output names put the suffix before the extension.
 */
package cj.appkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppKitTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Records what its options read. */
	static class Kit extends AppKit {
		/**
		 * Values in the order the options are parsed.
		 */
		final List<Object> seen = new ArrayList<Object>();
		boolean ran;

		public String getAppName() { return "kit"; }

		public String getDialogName() { return "Kit"; }

		protected void moreOpts() {
			// -b takes three words, which parseArg reads back by name.
			addOpt_reqArg("bin", 'b', 3, "A bin: name, start, stop.");
			// 800 lies outside the single-letter range, so this option has only the long form.
			addOpt_reqArg("level", 800, "Long only.");
			addOpt_noArg("flag", 'f', "A flag.");
		}

		/**
		 * Returns true for the codes it handles and false for any other.
		 */
		protected boolean parseArg(int c) {
			switch (c) {
			case 'b':
				seen.add(getStringArg("name"));
				seen.add(getDoubleArg("start"));
				seen.add(getIntArg("stop"));
				return true;
			case 800:
				seen.add(getFloatArg("level"));
				return true;
			case 'f':
				seen.add("flag");
				return true;
			}
			return false;
		}

		public void run() { ran = true; }
	}

	@Test
	public void optionsReadFurtherWordsAndLeaveTheFiles() {
		Kit kit = new Kit();
		// "-50" is taken as the third word of -b, not as an option. -v and -vf together count
		// verbose twice and also set f. File names may come before and after options.
		kit.main(new String[] { "a.bff", "-b", "s", "0", "-50", "-v", "--level", "2.5", "b.bff", "-vf" });
		// List equality compares the boxed types, so 0.0 must be a Double, −50 an Integer and 2.5f
		// a Float.
		assertEquals(List.of("s", 0.0, -50, 2.5f, "flag"), kit.seen);
		assertArrayEquals(new String[] { "a.bff", "b.bff" }, kit.otherArgs);
		assertEquals(2, kit.verbose);
		assertTrue(kit.ran);
	}

	@Test
	public void anUnknownOptionPrintsHelpAndFails() {
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.median.MedianApp", "--bogus", "a.bff");
		assertEquals(255, r.status);
		assertTrue(r.output, r.output.contains("median [options]"));
	}

	@Test
	public void outputNamesPutTheSuffixBeforeTheExtension() {
		FilterAppKit kit = new FilterAppKit() {
			public String getAppName() { return "k"; }

			public String getDialogName() { return "k"; }

			public String getOutputSuffix() { return "M"; }

			public MCVolume filter(MCVolume v) { return v; }
		};
		// The suffix goes before both parts of .bff.gz. A dot in a directory name is not an
		// extension, and a name without an extension just gets the suffix appended.
		assertEquals("dir/aM.bff.gz", kit.getOutputFilename("dir/a.bff.gz"));
		assertEquals("d.x/C0910S01M.MIF", kit.getOutputFilename("d.x/C0910S01.MIF"));
		assertEquals("d.x/scanM", kit.getOutputFilename("d.x/scan"));
	}
}
