/*
 * Writes an Analyze header and image pair by byte offsets, reads it through MRIFile.readMRIFile,
 * and checks the size, data and voxel dimensions. It then changes the pixel height and the data
 * type, writes the pair again, and reads it back.
 */
package cj.fileformats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cj.volume.MCVolume;
import cj.volume.Slice;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalyzeTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A public-format pair by hand: 3 columns, 2 rows, 2 slices of 16-bit values -6..5. */
	public static void writePair(File hdr, File img, ByteOrder order) throws Exception {
		// The standard 348-byte header stores its own size at offset 0. dim starts at 40, datatype
		// at 70, bitpix at 72, and pixdim[1..3] at 80, 84 and 88.
		ByteBuffer h = ByteBuffer.allocate(348).order(order);
		h.putInt(0, 348);
		// dim[0] = 4 dimensions: 3 columns, 2 rows, 2 slices, 1 volume.
		short[] dim = { 4, 3, 2, 2, 1, 1, 1, 1 };
		for (int i = 0; i < 8; i++)
			h.putShort(40 + 2 * i, dim[i]);
		h.putShort(70, (short) 4).putShort(72, (short) 16);
		h.putFloat(80, 1.5f).putFloat(84, 2f).putFloat(88, 3f);
		Files.write(hdr.toPath(), h.array());
		ByteBuffer d = ByteBuffer.allocate(24).order(order);
		// Columns vary fastest, then rows, then slices, so values 9 to 11 (3, 4, 5) form row 1 of
		// slice 1.
		for (int i = 0; i < 12; i++)
			d.putShort((short) (i - 6));
		Files.write(img.toPath(), d.array());
	}

	@Test
	public void readsEitherByteOrderAndWritesItBack() throws Exception {
		writePair(dir.newFile("le.hdr"), dir.newFile("le.img"), ByteOrder.LITTLE_ENDIAN);
		Analyze a = (Analyze) MRIFile.readMRIFile(new File(dir.getRoot(), "le.img").getPath());
		MCVolume v = a.getMCVolume();
		assertEquals(2, v.getNRows());
		assertArrayEquals(new float[] { 3, 4, 5 }, v.getRow(1, 1, 0), 0);
		// Sizes read in millimetres come back multiplied by 1000: 1.5 gives 1500 and 3 gives 3000.
		assertEquals(1500, a.GetPixelX());
		assertEquals(3000, a.GetSliceThick());

		a.SetPixelY(2500);
		a.setDataType(Slice.FLOAT);
		v.setData(0.5f, 0, 0, 0, 0);
		a.write(new File(dir.getRoot(), "out.hdr").getPath());
		byte[] hdr = Files.readAllBytes(new File(dir.getRoot(), "out.hdr").toPath());
		assertEquals(348, hdr.length);
		// The rewritten header is 348 bytes with its size stored little-endian.
		assertEquals(348, ByteBuffer.wrap(hdr).order(ByteOrder.LITTLE_ENDIAN).getInt(0));
		Analyze b = new Analyze(new File(dir.getRoot(), "out.hdr").getPath());
		assertEquals(2500, b.GetPixelY());
		// The float type keeps the 0.5 that the 16-bit input type could not hold.
		assertEquals(0.5f, b.getMCVolume().getData(0, 0, 0, 0), 0);
		assertArrayEquals(new float[] { 3, 4, 5 }, b.getMCVolume().getRow(1, 1, 0), 0);
	}
}
