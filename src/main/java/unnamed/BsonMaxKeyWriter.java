/*
 * Writes the constant BsonMaxKey.Value whatever the value is, and records the MongoDB.Bson import.
 */
package unnamed;

class BsonMaxKeyWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonMaxKeyWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    generator.addImport("MongoDB.Bson");
    append(builder, "BsonMaxKey.Value");
  }
}
