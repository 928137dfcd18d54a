package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small helpers for the arguments of shell-style cursor calls and for temporary files.
 */
public class Utils {

  /**
   * The plain value of a call argument: a field node gives its value, anything else is returned
   * as is.
   */
  public static Object unwrap(Object value) {
    // An ObjectNode is returned whole rather than unwrapped to its value.
    if (value instanceof Field2 && !(value instanceof ObjectNode)) {
      return ((Field2) value).getValue();
    }
    return value;
  }

  /**
   * A number given as a Number or as numeric text; null for null or anything that is not a number.
   */
  public static Number toNumber(Object value) {
    if (value instanceof Number) {
      return (Number) value;
    }
    if (value instanceof String) {
      // Surrounding spaces are allowed; blank text gives null.
      String text = ((String) value).trim();
      try {
        // Long is tried first so whole numbers stay integral. "3" gives 3L, while "3.5" and "1e3"
        // fall through to Double. Double.valueOf also accepts "NaN" and "Infinity".
        return Long.valueOf(text);
      } catch (NumberFormatException e) {
        try {
          return Double.valueOf(text);
        } catch (NumberFormatException e2) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * Writes the text (UTF-8) to a new temporary file with the given prefix and suffix.
   */
  public static File writeTempFile(String text, String prefix, String suffix) throws IOException {
    // The file is not deleted here; the caller owns it.
    File file = File.createTempFile(prefix, suffix);
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return file;
  }
}
