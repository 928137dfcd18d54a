package unnamed;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

/**
 * See {@link StringEscapers#PLAIN_ESCAPER}.
 */
final class PlainCharEscaper extends ArrayBasedCharEscaper
{
  /**
   * Map entries win; any other char outside safeMin to safeMax falls to escapeUnsafe.
   */
  PlainCharEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax)
  {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c)
  {
    return StringEscapers.toUnicodeEscape(c);
  }
}
