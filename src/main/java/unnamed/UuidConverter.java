/*
 * Contract for converting UUID text to bytes and back, making random UUID text and describing
 * invalid input.
 */
package unnamed;

public abstract class UuidConverter {
	public abstract byte[] toBytes(String data);

	public abstract String toString(byte[] data);

	public abstract String randomUuid();

	public abstract String describeInvalid(String data);
}
