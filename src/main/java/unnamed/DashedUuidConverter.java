/*
 * Converts UUID text to 16 bytes and back in the dashed 8-4-4-4-12 form. Parsing uppercases the
 * input and drops every non-hex character first, so dashed, undashed or braced text gives the same
 * bytes, and exactly 32 hex digits must remain.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

public class DashedUuidConverter extends UuidConverter {
	@Override
	public byte[] toBytes(String data) {
		data = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

		if (data.length() != 32) {
			throw new IllegalArgumentException("data");
		}

		return BaseEncoding.base16().decode(data);
	}

	@Override
	public String describeInvalid(String data) {
		data = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

		return String.format("Expected 32 valid characters, detected %d.", data.length());
	}

	@Override
	public String randomUuid() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	@Override
	public String toString(byte[] data) {
		if (null == data)
			return "";

		String s = BaseEncoding.base16().encode(data);

		// Hex of 10 bytes or fewer (20 characters) is returned without dashes, because the fixed
		// group cuts need more; 16 bytes give 32 characters, split 8-4-4-4-12.
		if (s.length() <= 20)
			return s;

		return String.format("%s-%s-%s-%s-%s", s.substring(0, 8), s.substring(8, 12), s.substring(12, 16), s.substring(16, 20), s.substring(20));
	}
}
