/*
 * Renders a BSONTimestamp as new Timestamp(...), recording the Timestamp import.
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class ShellTimestampWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellTimestampWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder text, ProjectionStyle style) {
    BSONTimestamp data = (BSONTimestamp) value;
    generator.addImport("Timestamp");
    // The increment is passed first and the time second.
    append(text, "new Timestamp(" + data.getInc() + ", " + data.getTime() + ")");
  }
}
