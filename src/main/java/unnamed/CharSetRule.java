/*
 * A JFace scanning rule that reads one character and returns its token when that character occurs
 * in the rule's character string, and otherwise returns Token.UNDEFINED.
 */
package unnamed;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

class CharSetRule implements IRule {

    final Token token;
    final JsonScanner2 scanner;

    CharSetRule(JsonScanner2 scanner, Token token) {
        this.scanner = scanner;
        this.token = token;
    }

    /*
     * @see org.eclipse.jface.text.rules.IRule#
     * evaluate(org.eclipse.jface.text.rules.ICharacterScanner)
     */
    public IToken evaluate(ICharacterScanner scanner) {
        if ("".indexOf(scanner.read()) >= 0)
            return this.token;
        // Unreading restores the position, so the scanner's next rule sees the same character.
        scanner.unread();
        return Token.UNDEFINED;
    }
}
