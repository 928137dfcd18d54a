package unnamed;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

/**
 * See {@link StringEscapers#SINGLE_QUOTE_ESCAPER}.
 */
final class SingleQuoteCharEscaper extends ArrayBasedCharEscaper
{
  /**
   * Map entries, including both quote kinds, win; other chars outside the safe range go to
   * escapeUnsafe.
   */
  SingleQuoteCharEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax)
  {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c)
  {
    return StringEscapers.toUnicodeEscape(c);
  }
}
