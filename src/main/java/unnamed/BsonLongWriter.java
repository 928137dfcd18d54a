/*
 * Renders a Long as new BsonInt64(...) with an L suffix, recording the MongoDB.Bson import.
 */
package unnamed;

class BsonLongWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonLongWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Long data = (Long) value;
    generator.addImport("MongoDB.Bson");
    // A value of 5 gives new BsonInt64(5L).
    append(builder, "new BsonInt64(" + data.toString() + "L)");
  }
}
