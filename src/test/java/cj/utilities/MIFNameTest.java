/*
 * Checks that MIFName edits the letter code and the name suffix of a path in place, and that only
 * names of the letter-and-digits form with a MIF extension count as valid.
 */
package cj.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MIFNameTest {
	@Test
	public void recodeAndAppendChangeTheNameInPlace() {
		MIFName mn = new MIFName("data/scans/C0910S01.MIF");
		assertTrue(mn.isValid());
		// In C0910S01 the S is swapped for L, and T goes in before the extension.
		mn.recode('L');
		mn.append("T");
		assertEquals("data/scans/C0910L01T.MIF", mn.toString());
		assertEquals("C0910L01T.MIF", mn.getName());
		// recode hands back the same MIFName, so the chain sees the new letter; getRelatedPath
		// keeps the directory and changes the extension.
		assertEquals("data/scans/C0910D01.roi", mn.recode('D').getRelatedPath(".roi"));
	}

	@Test
	public void onlyALetterTwoDigitsAndAMIFExtensionAreValid() {
		assertTrue(new MIFName("x0910s01.m2f").isValid());
		assertFalse(new MIFName("C0910S01.bff").isValid());
		assertFalse(new MIFName("C0910S1.MIF").isValid());
		assertFalse(new MIFName("d/01.MIF").isValid());
	}
}
