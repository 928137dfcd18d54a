package unnamed;

import org.bson.types.Binary;

/**
 * Names and descriptions of the BSON binary subtypes, for the binary editor, the value display and
 * the schema report.
 */
public class BinaryTypeNames {

  /** The subtypes the binary editor offers, in the order it lists them. */
  public static final byte[] SUBTYPES = {0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, (byte) 0x80};

  /**
   * Only static members; no instances.
   */
  private BinaryTypeNames() {
  }

  /** The readable name of a subtype; a subtype without a name is given as hex, e.g. "0x81". */
  public static String nameOf(byte subtype) {
    // The subtype is a signed byte, so 0x80 needs the cast to match; subtypes above 0x7F are
    // negative here.
    switch (subtype) {
      case 0x00:
        return "Generic";
      case 0x01:
        return "Function";
      case 0x02:
        return "Binary (old)";
      case 0x03:
        return "UUID (old)";
      case 0x04:
        return "UUID";
      case 0x05:
        return "MD5";
      case 0x06:
        return "Encrypted";
      case 0x07:
        return "Column";
      case (byte) 0x80:
        return "User defined";
      default:
        // For a byte, %02X prints the unsigned value, e.g. the byte -127 gives "0x81".
        return String.format("0x%02X", subtype);
    }
  }

  /** The subtype (0..255) of a binary field's value; a raw byte[] counts as subtype 0, no value as -1. */
  public static int subTypeOf(Field2 field) {
    Object value = field == null ? null : field.getValue();
    if (value instanceof Binary) {
      // The mask gives 0..255, so the user-defined subtype 0x80 comes out as 128, not -128.
      return ((Binary) value).getType() & 0xFF;
    }
    // A plain byte array carries no subtype and is treated as generic.
    if (value instanceof byte[]) {
      return 0;
    }
    return -1;
  }

  public static String typeName(byte subtype) {
    return nameOf(subtype);
  }

  /** A sentence on what values of the subtype hold, for the schema documentation. */
  public static String typeDescription(byte subtype) {
    switch (subtype) {
      case 0x00:
        return "Generic binary data";
      case 0x01:
        return "Compiled function";
      case 0x02:
        return "Binary data in the old format";
      case 0x03:
        return "UUID in a legacy, driver-specific byte order";
      case 0x04:
        return "UUID in the standard byte order";
      case 0x05:
        return "MD5 hash";
      case 0x06:
        return "Encrypted value";
      case 0x07:
        return "Compressed time series column";
      default:
        // The mask puts the negative bytes 0x80..0xFF into the user-defined range.
        return (subtype & 0xFF) >= 0x80 ? "User-defined binary data" : "Unknown binary subtype";
    }
  }
}
