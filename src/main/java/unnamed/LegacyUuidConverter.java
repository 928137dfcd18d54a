/*
 * Dashed UUID conversion with bytes reordered by UuidBytes.convertToStandard; toString requires
 * exactly 16 bytes.
 */
package unnamed;

public class LegacyUuidConverter extends DashedUuidConverter {

	@Override
	public byte[] toBytes(String data) {
		return UuidBytes.convertToStandard(super.toBytes(data));
	}

	@Override
	public String toString(byte[] data) {
		return super.toString(UuidBytes.convertToStandard(data));
	}
}
