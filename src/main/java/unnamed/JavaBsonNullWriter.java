/*
 * Writes new BsonNull() whatever the value is, and records the BsonNull import.
 */
package unnamed;

class JavaBsonNullWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaBsonNullWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    generator.addImport("org.bson.BsonNull");
    append(builder, "new BsonNull()");
  }
}
