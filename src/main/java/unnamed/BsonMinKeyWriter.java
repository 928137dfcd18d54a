/*
 * Writes the constant BsonMinKey.Value whatever the value is, and records the MongoDB.Bson import.
 */
package unnamed;

class BsonMinKeyWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonMinKeyWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    generator.addImport("MongoDB.Bson");
    append(builder, "BsonMinKey.Value");
  }
}
