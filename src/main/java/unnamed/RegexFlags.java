/*
 * Maps single-letter regex options to bit values and back. Unknown letters give 0. toFlagString
 * emits the letters of set bits in insertion order, so 0x0A yields "im" (i is 0x02, m is 0x08).
 */
package unnamed;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class RegexFlags {

	static Map<Character,Integer> flags = new LinkedHashMap<>();

	static {
		flags.put('c', 0x80);
		flags.put('d', 0x01);
		flags.put('i', 0x02);
		flags.put('m', 0x08);
		flags.put('s', 0x20);
		flags.put('t', 0x10);
		flags.put('u', 0x40);
		flags.put('x', 0x04);
	}


	public static int getFlagValue(char c) {
		return flags.getOrDefault(c, 0);
	}

	public static String toFlagString(int regexFlag) {
		StringWriter out = new StringWriter(8);
		flags.forEach((BiConsumer<Character, Integer>) (c, value) -> {
			if ((regexFlag & value) != 0)
				out.write(c);
		});
		return out.toString();
	}
}
