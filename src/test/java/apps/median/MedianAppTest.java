/*
 * Runs MedianApp in process with -i 1 on a 5 x 5 image that has an edge and a spike. Reads back
 * aM.bff to check that the spike is removed and the edge stays put.
 */
package apps.median;

import static org.junit.Assert.assertEquals;

import cj.fileformats.MRIFile;
import cj.test.Fixtures;
import cj.volume.MCVolume;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MedianAppTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void removesASpikeAndKeepsAnEdge() {
		// 5x5: left two columns 10, the rest 50, and a spike of 900 in the middle.
		MCVolume v = Fixtures.volume(5, 5, 1, 1, 10, 10, 50, 50, 50);
		// Places the spike at row 2, column 3.
		v.setData(900, 2, 3, 0, 0);
		String in = Fixtures.write(dir.getRoot(), "a.bff", v);
		MedianApp.main(new String[] { "-i", "1", in });
		MCVolume out = MRIFile.readMRIFile(new File(dir.getRoot(), "aM.bff").getPath()).getMCVolume();
		// Eight of the spike's nine neighbourhood values are 50, so the median is 50.
		assertEquals(50, out.getData(2, 3, 0, 0), 0);
		// Around column 1 there are six 10s and three 50s; around column 2 there are three 10s,
		// five 50s and the 900, whose median is 50.
		assertEquals(10, out.getData(2, 1, 0, 0), 0);
		assertEquals(50, out.getData(2, 2, 0, 0), 0);
		// corner: 10, 10, 10, 10 around (0,0)
		assertEquals(10, out.getData(0, 0, 0, 0), 0);
	}
}
