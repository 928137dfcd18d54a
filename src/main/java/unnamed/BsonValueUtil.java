package unnamed;

/**
 * Parses one value typed in shell JSON syntax (42, "text", ObjectId("..."), {a: 1} ...) into a
 * field node, reporting syntax errors as a checked JsonParseException.
 */
final class BsonValueUtil {

  private BsonValueUtil() {
  }

  /**
   * @param preserveLongNumbers keep integers that do not fit an int as NumberLong
   */
  static Field2 parseValue(String source, boolean preserveLongNumbers) throws JsonParseException {
    try {
      return JsonToBsonParser.parseValue(source, preserveLongNumbers);
    } catch (Exception e) {
      // parseValue rethrows its parse errors without declaring them
      if (e instanceof JsonParseException) throw (JsonParseException) e;
      // Any other exception is rethrown as it is, not wrapped, so only parse errors come out as
      // the checked type.
      throw e;
    }
  }
}
