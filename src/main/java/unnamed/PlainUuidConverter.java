/*
 * Converts UUID text to 16 bytes and back as 32 uppercase hex digits without dashes; parsing drops
 * every non-hex character first, so dashed input is accepted as well.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.UUID;

public class PlainUuidConverter extends UuidConverter {

	@Override
	public byte[] toBytes(String data) {
		// E.g. a 36-character dashed UUID loses its 4 dashes, leaving the 32 digits required.
		data = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

		if (data.length() != 32) {
			throw new IllegalArgumentException("data");
		}

		return BaseEncoding.base16().decode(data);
	}

	@Override
	public String randomUuid() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	@Override
	public String describeInvalid(String data) {
		data = data.toUpperCase().replaceAll("[^0123456789ABCDEF]", "");

		return String.format("Expected 32 valid characters, detected %d.", data.length());
	}

	@Override
	public String toString(byte[] data) {
		return BaseEncoding.base16().encode(data);
	}
}
