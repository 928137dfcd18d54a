/*
 * Immutable record of a BsonType2 that tags a stretch of text given by its start offset and
 * length; the values are stored as given, with no range checks.
 */
package unnamed;

public class TypedValueSpan {
  private final BsonType2 type;
  private final int offset;
  private final int length;

  public TypedValueSpan(final BsonType2 type, final int offset, final int length) {
    this.type = type;
    this.offset = offset;
    this.length = length;
  }

  public BsonType2 getType() {
    return type;
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }
}
