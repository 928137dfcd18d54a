/*
 * Renders a BSONTimestamp as a Java new BSONTimestamp(...) expression, recording its import.
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class JavaTimestampLiteralWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaTimestampLiteralWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    BSONTimestamp data = (BSONTimestamp) value;
    generator.addImport("org.bson.types.BSONTimestamp");
    // Arguments follow the constructor order, time first and increment second.
    append(builder, "new BSONTimestamp(" + data.getTime() + ", " + data.getInc() + ")");
  }
}
