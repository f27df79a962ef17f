/*
 * Builds BFF files by hand and through Fixtures and reads them with MRIFile.readMRIFile and BFF.
 * One test covers the layout: a text header of "key: value" lines closed by a form-feed line, then
 * binary data. Others cover gzip and float round trips that keep header lines, rounding and
 * clipping into unsigned 16-bit, and a null result for missing, truncated or unrecognised files.
 */
package cj.fileformats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;
import cj.volume.MCVolume;
import cj.volume.Slice;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BFFTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void aHandMadeFileReadsSliceMajorWithinEachChannel() throws Exception {
		// 1 row, 2 columns, 2 slices, 2 echoes: values 1..8, little-endian unsigned
		File f = dir.newFile("h.bff");
		byte[] head = "nrows: 1\nncols: 2\nnslices: 2\nnechoes: 2\nte: 8 16\n\f\n".getBytes("US-ASCII");
		// Without a datatype line the values are read as little-endian unsigned 16-bit, so 0xff
		// 0xff gives 65535, not −1. Data runs channel by channel, with slices in order inside each
		// channel.
		byte[] data = { 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, (byte) 0xff, (byte) 0xff };
		byte[] all = new byte[head.length + data.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(data, 0, all, head.length, data.length);
		Files.write(f.toPath(), all);
		MRIFile m = MRIFile.readMRIFile(f.getPath());
		assertEquals(1, m.getFileType());
		// Values 3 and 4 are slice 1 of channel 0, the second pair of the file.
		assertArrayEquals(new float[] { 3, 4 }, m.getMCVolume().getRow(0, 1, 0), 0);
		assertArrayEquals(new float[] { 7, 65535 }, m.getMCVolume().getRow(0, 1, 1), 0);
		assertArrayEquals(new double[] { 8, 16 }, m.getTE(), 0);
	}

	@Test
	public void gzipFloatsCommentsAndUnknownLinesSurviveARoundTrip() {
		MCVolume v = Fixtures.volume(2, 2, 1, 3, 0.25, -1.5, 7, 1e6);
		// The float datatype keeps fractions and negatives. The .gz name gives a compressed file,
		// and the unknown "scanner" line is written back unchanged.
		String path = Fixtures.write(dir.getRoot(), "f.bff.gz", v, "datatype: 5", "scanner: test", "te: 1 2 3");
		BFF b = (BFF) MRIFile.readMRIFile(path);
		assertArrayEquals(new float[] { 0.25f, -1.5f }, b.getMCVolume().getRow(0, 0, 2), 0);
		// Dropping channel 1 also drops its echo time, so te goes from 1 2 3 to 1 3.
		b.removeVolume(1);
		b.setComment("second");
		// A null comment does not undo the one set before it; the header still ends with "comment:
		// second".
		b.setComment(null);
		b.write(path);
		BFF again = new BFF(path);
		assertEquals(2, again.getMCVolume().getNChannels());
		assertArrayEquals(new double[] { 1, 3 }, again.getTE(), 0);
		assertTrue(again.getHeader().contains("scanner: test"));
		assertEquals("comment: second", again.getHeader().lastElement());
	}

	@Test
	public void unsignedDataIsRoundedAndClipped() {
		MCVolume v = Fixtures.volume(1, 4, 1, 1, -3, 2.5, 70000, 11.49);
		// The one-voxel volume and empty header only construct the object; setMCVolume then
		// replaces the data.
		BFF b = new BFF(Fixtures.volume(1, 1, 1, 1), new java.util.Vector<String>());
		b.setMCVolume(v);
		b.setDataType(Slice.UNSIGNED_SHORT);
		b.write(new File(dir.getRoot(), "u.bff").getPath());
		// −3 clips to 0, 2.5 rounds up to 3, 70000 clips to 65535 and 11.49 rounds down to 11.
		assertArrayEquals(new float[] { 0, 3, 65535, 11 },
				new BFF(new File(dir.getRoot(), "u.bff").getPath()).getMCVolume().getRow(0, 0, 0), 0);
	}

	@Test
	public void missingOrBrokenFilesReadAsNull() throws Exception {
		assertNull(MRIFile.readMRIFile(new File(dir.getRoot(), "none.bff").getPath()));
		File cut = dir.newFile("cut.bff");
		// The header promises 2x2 voxels of 16 bits, 8 bytes, but only 2 bytes follow.
		Files.write(cut.toPath(), "nrows: 2\nncols: 2\nnslices: 1\nnechoes: 1\n\f\n\1\0".getBytes("US-ASCII"));
		assertNull(MRIFile.readMRIFile(cut.getPath()));
		File plain = dir.newFile("plain.txt");
		assertNull(MRIFile.readMRIFile(plain.getPath()));
	}
}
