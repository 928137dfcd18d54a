/*
 * Reorders and formats the 16 bytes of a UUID. convertToStandard checks the length, copies the
 * array and applies to the copy the swap chosen by the legacy UUID encoding in AppSettings, so the
 * caller's array keeps its order.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.Arrays;

public class UuidBytes {
	
	public static void swapCSharp(byte[] data) {
		ArrayUtils.reverse(data, 0, 4);
		ArrayUtils.reverse(data, 4, 2);
		ArrayUtils.reverse(data, 6, 2);
	}

	public static void swapJava(byte[] data) {
		ArrayUtils.reverse(data, 0, 8);
		ArrayUtils.reverse(data, 8, 8);
	}

	public static void noSwap(byte[] data) {}

	public static byte[] convertToStandard(byte[] data) {
		if (data.length != 16) {
			throw new IllegalArgumentException("bytes.length != 16");
		}

		byte[] copy = Arrays.copyOf(data, data.length);
		
		switch (AppSettings.getInstance().getLegacyUuidEncoding()) {
			case CSUUID:
				swapCSharp(copy);
				break;
			case JUUID:
				swapJava(copy);
				break;
			case PYUUID:
			case RAW:
			default:
				break;
		}

		return copy;
	}

	public static String toString(byte[] data) {
        String s = BaseEncoding.base16().encode(data);

        // Needs at least 10 bytes, or substring throws; 16 bytes give the 8-4-4-4-12 form.
        return String.format("%s-%s-%s-%s-%s", s.substring(0, 8), s.substring(8, 12), s.substring(12, 16), s.substring(16, 20), s.substring(20));
    }
}
