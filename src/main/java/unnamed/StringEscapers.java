package unnamed;

import com.google.common.escape.CharEscaper;

import java.util.HashMap;
import java.util.Map;

public class StringEscapers
{
  private static final char MIN_SAFE_CHAR = 0x20;
  private static final char MAX_SAFE_CHAR = 0xff;
  /**
   * Must stay declared above the static block: toUnicodeEscape reads it during class
   * initialization, and declared below it would still be null then.
   */
  private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

  public static final CharEscaper JAVA_ESCAPER;
  public static final CharEscaper PLAIN_ESCAPER;
  public static final CharEscaper JSON_ESCAPER;
  public static final CharEscaper DOUBLE_QUOTE_ESCAPER;
  public static final CharEscaper SINGLE_QUOTE_ESCAPER;

  static
  {
    Map<Character, String> javaReplacements = new HashMap<Character, String>();
    javaReplacements.put('\b', "\\b");
    javaReplacements.put('\t', "\\t");
    javaReplacements.put('\n', "\\n");
    javaReplacements.put('\f', "\\f");
    javaReplacements.put('\r', "\\r");
    javaReplacements.put('\\', "\\\\");
    putControlEscapes(javaReplacements);

    JAVA_ESCAPER = new JavaCharEscaper(javaReplacements, MIN_SAFE_CHAR, Character.MAX_VALUE);

    Map<Character, String> plainReplacements = new HashMap<Character, String>();
    plainReplacements.put('\b', "\b");
    plainReplacements.put('\t', "\t");
    plainReplacements.put('\n', "\n");
    plainReplacements.put('\f', "\f");
    plainReplacements.put('\r', "\r");
    plainReplacements.put('\\', "\\\\");
    putControlEscapes(plainReplacements);

    PLAIN_ESCAPER = new PlainCharEscaper(plainReplacements, MIN_SAFE_CHAR, Character.MAX_VALUE);

    Map<Character, String> jsonReplacements = new HashMap<Character, String>();
    jsonReplacements.put('\b', "\\b");
    jsonReplacements.put('\t', "\\t");
    jsonReplacements.put('\n', "\\n");
    jsonReplacements.put('\f', "\\f");
    jsonReplacements.put('\r', "\\r");
    jsonReplacements.put('\\', "\\\\");
    // JSON also writes a slash as \/.
    jsonReplacements.put('/', "\\/");
    putControlEscapes(jsonReplacements);

    JSON_ESCAPER = new JsonCharEscaper(jsonReplacements, MIN_SAFE_CHAR, MAX_SAFE_CHAR);

    Map<Character, String> doubleQuoteReplacements = new HashMap<Character, String>();
    doubleQuoteReplacements.put('\b', "\\b");
    doubleQuoteReplacements.put('\t', "\\t");
    doubleQuoteReplacements.put('\n', "\\n");
    doubleQuoteReplacements.put('\f', "\\f");
    doubleQuoteReplacements.put('\r', "\\r");
    doubleQuoteReplacements.put('\\', "\\\\");
    doubleQuoteReplacements.put('"', "\\\"");
    putControlEscapes(doubleQuoteReplacements);

    DOUBLE_QUOTE_ESCAPER = new DoubleQuoteCharEscaper(doubleQuoteReplacements, MIN_SAFE_CHAR, Character.MAX_VALUE);

    Map<Character, String> singleQuoteReplacements = new HashMap<Character, String>();
    // The backslash in these escapes is single, so '\n' comes out as \n.
    singleQuoteReplacements.put('\b', "\\b");
    singleQuoteReplacements.put('\t', "\\t");
    singleQuoteReplacements.put('\n', "\\n");
    singleQuoteReplacements.put('\f', "\\f");
    singleQuoteReplacements.put('\r', "\\r");
    singleQuoteReplacements.put('\\', "\\\\");
    singleQuoteReplacements.put('"', "\\\"");
    singleQuoteReplacements.put('\'', "\\'");
    putControlEscapes(singleQuoteReplacements);

    SINGLE_QUOTE_ESCAPER = new SingleQuoteCharEscaper(singleQuoteReplacements, MIN_SAFE_CHAR, Character.MAX_VALUE);
  }

  static char[] toUnicodeEscape(char c)
  {
    char[] dest = new char[6];
    dest[5] = HEX_DIGITS[c & 0xF];
    c >>>= 4;
    dest[4] = HEX_DIGITS[c & 0xF];
    c >>>= 4;
    dest[3] = HEX_DIGITS[c & 0xF];
    c >>>= 4;
    dest[2] = HEX_DIGITS[c & 0xF];
    dest[1] = 'u';
    dest[0] = '\\';
    return dest;
  }

  private static void putControlEscapes(Map<Character, String> replacements)
  {
    // Covers 33 characters; the loop ends when c reaches 0xA0, so the char never wraps.
    for (char c = 0x007F; c <= 0x009F; ++c)
    {
      replacements.put(c, new String(toUnicodeEscape(c)));
    }
  }
}
