/*
 * Checks version strings: isVersionString requires two dot-separated numbers, a dot and more text,
 * so "3.6.1" matches and "3.6" does not.
 */
package unnamed;

import com.google.common.base.Splitter;

import java.util.List;
import java.util.regex.Pattern;

public class VersionUtils {
	public static final Pattern VERSION_PATTERN = Pattern.compile("\\d+\\.\\d+\\..+");

	public static boolean isVersionString(String s) {
		if (s == null) {
			return false;
		}
		return VERSION_PATTERN.matcher(s).matches();
	}

	public static boolean isAtLeast(String ver, int baseMajor, int baseMinor) {
		if (ver == null) {
			return false;
		}

		// Only the first two parts count, and fewer than two or non-numeric ones throw. E.g.
		// "4.0.3" is at least 3.6; "3.4.1" is not.
		final List parts = Splitter.on('.').trimResults().splitToList(ver);

		int major = Integer.parseInt((String) parts.get(0));
		int minor = Integer.parseInt((String) parts.get(1));

		return major > baseMajor || major == baseMajor && minor >= baseMinor;
	}
}
