/*
 * Renders a Decimal128 as Decimal128.fromString(...) with its quoted string form, so 1.5 gives
 * Decimal128.fromString("1.5").
 */
package unnamed;

import org.bson.types.Decimal128;

class ShellDecimal128Writer extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellDecimal128Writer(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Decimal128 decimal = (Decimal128) value;
    generator.addImport("Decimal128");
    append(builder, "Decimal128.fromString(" + generator.quote(decimal.toString()) + ")");
  }
}
