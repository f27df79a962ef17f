/*
 * Runs small programs as separate processes in a temporary folder and checks what they print. The
 * cases covered are gzip detection, little-endian short reading, a fixed count and the two
 * messages DisplayRaw gives for BFF files it cannot read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.test.Fixtures;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmallProgramsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void gzTestPrintsTheFirstLineOfAGzippedOrPlainFile() throws IOException {
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(dir.newFile("a.txt.gz")))) {
			out.write("zipped\nmore\n".getBytes());
		}
		Files.write(dir.newFile("b.txt").toPath(), "plain\n".getBytes());
		assertEquals("a.txt.gz is a compressed file.\nzipped\n", Fixtures.run(dir.getRoot(), "GZTest", "a.txt.gz").output);
		assertEquals("b.txt is not a compressed file.\nplain\n", Fixtures.run(dir.getRoot(), "GZTest", "b.txt").output);
	}

	@Test
	public void readLittleEndianPrintsThreeSignedShorts() throws IOException {
		// The pairs are read low byte first: 01 00 is 1, fe ff is -2 and 34 12 is 0x1234 = 4660.
		Files.write(new File(dir.getRoot(), "data.dat").toPath(), new byte[] { 1, 0, (byte) 0xfe, (byte) 0xff, 0x34, 0x12 });
		assertEquals("First on is 1\nSecond on is -2\nThird on is 4660\n",
				Fixtures.run(dir.getRoot(), "ReadLittleEndian").output);
	}

	@Test
	public void test4PrintsOneToFive() {
		assertEquals("1\n2\n3\n4\n5\n", Fixtures.run(dir.getRoot(), "Test4").output);
	}

	@Test
	public void displayRawFailsWithAMessageOnABFFItCannotRead() throws IOException {
		// A blank line sits in the header of this file, and cutting 2 bytes off the end leaves the
		// data short of what the header declares.
		String path = Fixtures.write(dir.getRoot(), "cut.bff", Fixtures.volume(4, 4, 1, 2), "", "comment: a blank line above");
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			f.setLength(f.length() - 2);
		}
		Fixtures.Result cut = Fixtures.run(dir.getRoot(), "DisplayRaw", "cut.bff");
		// A data read that fails must end the program with status 1 and a message instead of an
		// exception.
		assertEquals(1, cut.status);
		assertTrue(cut.output, cut.output.contains("Could not read the data"));
		// This header line is not followed by a form feed line, so the header never ends.
		Files.write(dir.newFile("plain.bff").toPath(), "nrows: 4\n".getBytes());
		assertTrue(Fixtures.run(dir.getRoot(), "DisplayRaw", "plain.bff").output.contains("no form feed line ends the header"));
	}
}
