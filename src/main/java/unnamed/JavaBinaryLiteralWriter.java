/*
 * Renders a Binary as a Java new Binary(...) expression with a byte-cast subtype and a byte array
 * literal, recording the Binary import.
 */
package unnamed;

import java.io.StringWriter;

import org.bson.types.Binary;

class JavaBinaryLiteralWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaBinaryLiteralWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Binary data = (Binary) value;
    generator.addImport("org.bson.types.Binary");
    StringWriter values = new StringWriter();
    byte[] bytes = data.getData();
    if (bytes.length > 0) {
      values.write(" ");
    }
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0) {
        values.write(", ");
      }
      // Bytes are printed as signed decimals, so 0xff appears as -1.
      values.write(String.format("%d", bytes[i]));
    }
    if (bytes.length > 0) {
      values.write(" ");
    }
    // Subtype 0 with bytes 1 and 2 gives new Binary((byte) 0, new byte[] { 1, 2 }); empty data
    // gives new byte[] {}.
    append(builder, "new Binary((byte) " + data.getType() + ", new byte[] {" + values.toString() + "})");
  }
}
