/*
 * Runs MRHeadApp as a separate program on a BFF file and on an Analyze pair, and checks that
 * header fields of both are printed. Also checks that the run writes no file, and that -h prints
 * usage and exits 0.
 */
package apps.mrhead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.fileformats.AnalyzeTest;
import cj.test.Fixtures;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MRHeadAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void printsTheHeaderOfEachFormatAndWritesNothing() throws Exception {
		// Rows 2, columns 3, 4 slices and 5 echoes, plus a comment header line; these print as
		// nslices 4 and nechoes 5.
		Fixtures.write(dir.getRoot(), "a.bff", Fixtures.volume(2, 3, 4, 5), "comment: made by hand");
		AnalyzeTest.writePair(dir.newFile("s.hdr"), dir.newFile("s.img"), java.nio.ByteOrder.BIG_ENDIAN);
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.mrhead.MRHeadApp", "a.bff", "s.hdr");
		assertEquals(r.output, 0, r.status);
		assertTrue(r.output, r.output.contains("nslices: 4\nnechoes: 5\n"));
		assertTrue(r.output, r.output.contains("comment: made by hand"));
		// The pair from AnalyzeTest.writePair is reported as 3 x 2 x 2 x 1 with voxels of 1.5, 2
		// and 3 mm.
		assertTrue(r.output, r.output.contains("dimensions: 3 x 2 x 2 x 1"));
		assertTrue(r.output, r.output.contains("voxel size (mm): 1.5 x 2.0 x 3.0"));
		// Only a.bff, s.hdr and s.img are in the folder, so printing the headers created nothing.
		assertEquals(3, dir.getRoot().list().length);
	}

	@Test
	public void helpPrintsTheOptionsAndExitsZero() {
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.mrhead.MRHeadApp", "-h");
		assertEquals(0, r.status);
		assertTrue(r.output, r.output.startsWith("mrhead [options] <filename>"));
		assertTrue(r.output, r.output.contains("[-v|--verbose]"));
	}
}
