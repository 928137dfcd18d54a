/*
 * Writes new BsonUndefined() whatever the value is, and records the BsonUndefined import.
 */
package unnamed;

class JavaBsonUndefinedWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaBsonUndefinedWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    generator.addImport("org.bson.BsonUndefined");
    append(builder, "new BsonUndefined()");
  }
}
