package unnamed;

import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;

/**
 * Detects JavaScript identifiers (letters, digits, '_' and '$', not starting with a digit) for the
 * keyword rules of the editor scanners.
 */
final class IdentifierDetector implements IWordDetector {

  final RuleBasedScanner scanner;

  IdentifierDetector(final RuleBasedScanner scanner) {
    this.scanner = scanner;
  }

  @Override
  public boolean isWordStart(final char c) {
    // The Java rules also accept '_', '$' and other currency and connector characters as starts,
    // and Unicode letters.
    return Character.isJavaIdentifierStart(c);
  }

  @Override
  public boolean isWordPart(final char c) {
    return Character.isJavaIdentifierPart(c);
  }
}
