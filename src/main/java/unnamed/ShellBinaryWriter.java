/*
 * Renders a Binary as a shell expression that puts its bytes, in hex, inside a Buffer and names
 * the subtype with a Binary constant. The Binary import is recorded.
 */
package unnamed;

import java.io.StringWriter;

import org.bson.types.Binary;

class ShellBinaryWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellBinaryWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Binary data = (Binary) value;
    generator.addImport("Binary");
    StringWriter values = new StringWriter();
    byte[] bytes = data.getData();
    // The padding spaces appear only around non-empty data, so zero bytes give new Buffer([]).
    if (bytes.length > 0) {
      values.write(" ");
    }
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0) {
        values.write(", ");
      }
      // Formatting a byte with %x uses its unsigned value, so -1 is written as 0xff.
      values.write(String.format("0x%02x", bytes[i]));
    }
    if (bytes.length > 0) {
      values.write(" ");
    }

    String subtype;
    switch (data.getType()) {
      // -128 is the signed form of 0x80. Any other subtype that is not listed also falls back to
      // user defined, and its number is passed to enqueueText as a comment; type 9, for example,
      // gives // 9.
      case -128:
        subtype = "SUBTYPE_USER_DEFINED";
        break;
      case 0:
        subtype = "SUBTYPE_DEFAULT";
        break;
      case 1:
        subtype = "SUBTYPE_FUNCTION";
        break;
      case 2:
        subtype = "SUBTYPE_BYTE_ARRAY";
        break;
      case 3:
        subtype = "SUBTYPE_UUID_OLD";
        break;
      case 4:
        subtype = "SUBTYPE_UUID";
        break;
      case 5:
        subtype = "SUBTYPE_MD5";
        break;
      default:
        subtype = "SUBTYPE_USER_DEFINED";
        generator.enqueueText(" // " + data.getType());
        break;
    }
    append(builder, "new Binary(" + "new Buffer([" + values.toString() + "]), Binary." + subtype + ")");
  }
}
