package unnamed;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

/**
 * See {@link StringEscapers#JSON_ESCAPER}.
 */
final class JsonCharEscaper extends ArrayBasedCharEscaper
{
  /**
   * Map entries win; any other char outside safeMin to safeMax falls to escapeUnsafe.
   */
  JsonCharEscaper(Map<Character, String> replacementMap, char safeMin, char safeMax)
  {
    super(replacementMap, safeMin, safeMax);
  }

  @Override
  protected char[] escapeUnsafe(char c)
  {
    return StringEscapers.toUnicodeEscape(c);
  }
}
