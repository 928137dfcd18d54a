package unnamed;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

/**
 * See {@link StringEscapers#DOUBLE_QUOTE_ESCAPER}.
 */
final class DoubleQuoteCharEscaper extends ArrayBasedCharEscaper
{
  /**
   * Map entries, including the double quote, win; other chars outside the safe range go to
   * escapeUnsafe.
   */
  DoubleQuoteCharEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax)
  {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c)
  {
    return StringEscapers.toUnicodeEscape(c);
  }
}
