/*
 * Recognizes boolean literals by exact, case-insensitive match against two fixed word lists; a
 * token in neither list is neither true nor false.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/** Helper class to recognize boolean literal values.
 */
final class BooleanLiteralParser {

  private final List trueValues = Arrays.asList("1", "y", "yes", "t", "true");
  private final List falseValues = Arrays.asList("0", "n", "no", "f", "false");

  boolean isTrueLiteral(String token) {
    // Lowercasing first lets "YES" match "yes"; a null token throws.
    String t = token.toLowerCase();
    return trueValues.stream().anyMatch(v -> v.equals(t));
  }

  boolean isFalseLiteral(String t) {
    String token = t.toLowerCase();
    return falseValues.stream().anyMatch(v -> v.equals(token));
  }
}
