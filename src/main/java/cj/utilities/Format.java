package cj.utilities;

import java.io.PrintStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * printf-style printing of one value. The first %[-][width][.precision](s|d|f) in the format
 * takes the value; all other text, including any later '%', is printed as it stands. A number
 * fits either numeric conversion: %d rounds a double, %f widens an integer.
 */
public final class Format {
	private static final Pattern CONVERSION = Pattern.compile("%(-?\\d*)(\\.\\d+)?([sdf])");

	private Format() { }

	public static void print(PrintStream out, String format, String value) {
		print(out, format, (Object) value);
	}

	public static void print(PrintStream out, String format, double value) {
		print(out, format, (Object) value);
	}

	public static void print(PrintStream out, String format, long value) {
		print(out, format, (Object) value);
	}

	private static void print(PrintStream out, String format, Object value) {
		Matcher m = CONVERSION.matcher(format);
		if (!m.find()) {
			out.print(format);
			return;
		}
		String width = m.group(1);
		String precision = m.group(2) == null ? "" : m.group(2);
		char conversion = m.group(3).charAt(0);
		if (conversion == 'd') {
			precision = "";
			if (value instanceof Double)
				value = Math.round((Double) value);
		} else if (conversion == 'f' && value instanceof Long) {
			value = ((Long) value).doubleValue();
		}
		out.print(format.substring(0, m.start()));
		out.print(String.format(Locale.ROOT, "%" + width + precision + conversion, value));
		out.print(format.substring(m.end()));
	}
}
