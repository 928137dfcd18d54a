package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Small text helpers for captions, messages and query building.
 */
public final class StringUtils2 {

  /** Characters that have a meaning in a regular expression, including the literal's '/' delimiter. */
  private static final String REGEX_SPECIALS = "\\^$.|?*+()[]{}/";

  private StringUtils2() {
  }

  /** "collection" becomes "Collection"; null and "" are returned as they are. */
  public static String capitalize(String s) {
    return StringUtils.capitalize(s);
  }

  /** Null-safe comparison; null sorts before any string. */
  public static int compare(String a, String b) {
    return StringUtils.compare(a, b);
  }

  /** True when s holds at least one of the characters of chars. */
  public static boolean containsAny(String s, String chars) {
    return StringUtils.containsAny(s, chars);
  }

  /** Cuts s to at most maxWidth characters, ending it with "..." when cut. */
  public static String abbreviate(String s, int maxWidth) {
    return StringUtils.abbreviate(s, maxWidth);
  }

  /** Escapes every regular expression character so the value matches literally inside /.../. */
  public static String escapeRegex(String s) {
    if (s == null) {
      return null;
    }
    // The extra 8 leaves room for a few escapes before the builder grows.
    StringBuilder sb = new StringBuilder(s.length() + 8);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // '-' is not in the list, since outside a character class it has no meaning.
      if (REGEX_SPECIALS.indexOf(c) >= 0) {
        sb.append('\\');
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** A probability between 0 and 1 as a percentage, e.g. 0.3333 gives "33.33%". */
  public static String formatProbability(double probability) {
    // Locale.US keeps '.' as the decimal mark whatever the default locale is. The pattern
    // multiplies by 100 and drops trailing zeros, e.g. 0.5 gives "50%". A new format is made on
    // each call because DecimalFormat keeps state.
    return new DecimalFormat("0.##%", DecimalFormatSymbols.getInstance(Locale.US)).format(probability);
  }

  /** The plural of an English noun: "view" gives "views", "index" gives "indexes", "entry" gives "entries". */
  public static String pluralize(String word) {
    if (word == null || word.isEmpty()) {
      return word;
    }
    String lower = word.toLowerCase(Locale.ROOT);
    // Words ending in 's' also take "es", e.g. "class" gives "classes".
    if (lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("ch") || lower.endsWith("sh")) {
      return word + matchCase(word, "es");
    }
    // A 'y' after a vowel stays, e.g. "key" gives "keys". The word "y" alone gets "s".
    if (lower.endsWith("y") && lower.length() > 1 && "aeiou".indexOf(lower.charAt(lower.length() - 2)) < 0) {
      return word.substring(0, word.length() - 1) + matchCase(word, "ies");
    }
    return word + matchCase(word, "s");
  }

  /** The word as it fits the count: 1 document, 2 documents. */
  public static String pluralize(String word, long count) {
    // Zero and negative counts take the plural.
    return count == 1 ? word : pluralize(word);
  }

  /** The word itself when singular, else its plural. */
  public static String pluralize(String word, boolean singular) {
    return singular ? word : pluralize(word);
  }

  // An all upper case word gets an upper case ending.
  private static String matchCase(String word, String ending) {
    // A one-letter word keeps lower-case endings, e.g. "X" gives "Xes", while "INDEX" gives
    // "INDEXES".
    return word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT)) ? ending.toUpperCase(Locale.ROOT) : ending;
  }
}
