/*
 * Renders a Date as moment(...).toDate(), formatting the date with the shared dateFormat into a
 * quoted string.
 */
package unnamed;

import java.util.Date;

class ShellDateWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellDateWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Date date = (Date) value;
    // The recorded import name carries its own quotes.
    generator.addImport("\"moment\"");
    append(builder, "moment(" + generator.quote(JavaScriptValueCodecs.dateFormat.format(date)) + ").toDate()");
  }
}
