/*
 * Checks Format.print by capturing its output: only the first conversion in a format takes the
 * value, and later ones are printed as they stand. A number fills either %d or %f, rounding where
 * it has to.
 */
package cj.utilities;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class FormatTest {
	private static String print(String format, Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes);
		// The boxed type of the value picks the Format.print overload, so each of String, Double
		// and Integer is printed its own way.
		if (value instanceof String)
			Format.print(out, format, (String) value);
		else if (value instanceof Double)
			Format.print(out, format, (Double) value);
		else
			Format.print(out, format, (Integer) value);
		// Flushing pushes any buffered text into bytes before it is read.
		out.flush();
		return bytes.toString();
	}

	@Test
	public void onlyTheFirstConversionTakesTheValue() {
		assertEquals("       Filename: a%5d.bff\n", print("%15s: a%5d.bff\n", "Filename"));
		assertEquals("99.8 ", print("%3.1f ", 99.75));
		assertEquals("chi2: 0.125", print("chi2: %4.3f", 0.125));
	}

	@Test
	public void numbersFitEitherNumericConversion() {
		// 999.6 rounds up to 1000 instead of being cut to 999.
		assertEquals("1000\n", print("%4d\n", 999.6));
		assertEquals("\t  12", print("\t%4d", 12));
		assertEquals("500.00", print("%4.2f", 500));
	}
}
