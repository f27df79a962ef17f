/*
 * Writes a scan folder of sixteen image files (two slice locations, two echo times, four image
 * types) with hand-built headers and pixel data, plus one stray file. It then runs Genesis2BFFApp
 * on the folder as a separate program and reads back the gzipped volume. One test picks the real
 * and imaginary types and checks the channel order and slice order. The other names two files,
 * which yields every type and applies an output suffix.
 */
package apps.genesis2bff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Genesis2BFFAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes scan/I.001.. (and a stray file): slices at 10 and -5 mm, echoes at 20 and 10 ms, the
	 * four types 0..3; pixel (r, c) of a 3 x 4 image holds sign * (type*100 + TE + slice) + r*4+c,
	 * negative for the imaginary images.
	 */
	void writeScan() throws IOException {
		File scan = dir.newFolder("scan");
		// A one-byte file that is not an image; the run below must still exit 0.
		Files.write(new File(scan, "notes").toPath(), new byte[1]);
		int n = 1;
		for (float loc : new float[] { 10, -5 })
			for (int te : new int[] { 20, 10 })
				for (short type = 0; type < 4; type++) {
					// 1024 header bytes followed by twelve shorts of pixel data.
					ByteBuffer b = ByteBuffer.allocate(1024 + 24);
					// Offset 4 holds 1024, the position where the pixel data is placed below.
					b.putInt(0, 0x494d4746).putInt(4, 1024).putInt(8, 4).putInt(12, 3).putInt(16, 16);
					// The shorts at 208 and 210, 1234 and 7, reappear in the output name
					// ag1234_007.
					b.putInt(140, 200).putInt(148, 300).putShort(208, (short) 1234).putShort(210, (short) 7);
					// Offset 426 holds the slice location and 502 holds TE × 1000, which getTE
					// reads back as 10 and 20; offset 876 holds the type.
					b.putFloat(426, loc).putInt(502, te * 1000).putShort(876, type);
					for (int i = 0; i < 12; i++)
						b.putShort(1024 + 2 * i, (short) ((type == 3 ? -1 : 1) * (type * 100 + te + (loc > 0 ? 1 : 0)) + i));
					Files.write(new File(scan, String.format("I.%03d", n++)).toPath(), b.array());
				}
	}

	@Test
	public void realAndImaginaryImagesBecomePairsPerEchoInSliceOrder() throws IOException {
		writeScan();
		Fixtures.Result r = Fixtures.run(dir.getRoot(), "apps.genesis2bff.Genesis2BFFApp", "-t", "real", "-t", "imag", "scan");
		assertEquals(r.output, 0, r.status);
		MRIFile f = MRIFile.readMRIFile(new File(dir.getRoot(), "ag1234_007.bff.gz").getPath());
		MCVolume v = f.getMCVolume();
		assertEquals(4, v.getNChannels());
		assertArrayEquals(new double[] { 10, 10, 20, 20 }, f.getTE(), 0);
		// Row 2, columns 0..3 are pixels 8..11: 210 = type 2 + TE 10 + slice term 0, so channel 0
		// is type 2 at TE 10.
		assertArrayEquals(new float[] { 218, 219, 220, 221 }, v.getRow(2, 0, 0), 0);
		// Channel 1 is type 3 (negated) at TE 10: -(300 + 10) plus pixel 4, which is row 1, column
		// 0.
		assertEquals(-310 + 4, v.getData(1, 0, 0, 1), 0);
		// Channels 2 and 3 repeat the pair at TE 20, here at slice 1 (location 10) and pixel 11:
		// 200 + 20 + 1 and -(300 + 20 + 1).
		assertEquals(221 + 11, v.getData(2, 3, 1, 2), 0);
		assertEquals(-321 + 11, v.getData(2, 3, 1, 3), 0);
	}

	@Test
	public void namedFilesGiveEveryTypeAndTheSuffix() throws IOException {
		writeScan();
		// Names I.002 and I.001 from the folder in reverse order, without -t.
		Fixtures.run(dir.getRoot(), "apps.genesis2bff.Genesis2BFFApp", "--output-suffix", "x", "scan", "I.002", "I.001");
		MCVolume v = MRIFile.readMRIFile(new File(dir.getRoot(), "ag1234_007x.bff.gz").getPath()).getMCVolume();
		assertEquals(4, v.getNChannels());
		// Channels 0 and 1 hold the two named files' types 0 and 1: 0 + 20 + 1 = 21 and 121.
		// Channel 2 has no file and reads 0.
		assertArrayEquals(new float[] { 21, 121, 0 }, new float[] { v.getData(0, 0, 0, 0), v.getData(0, 0, 0, 1),
				v.getData(0, 0, 0, 2) }, 0);
	}
}
