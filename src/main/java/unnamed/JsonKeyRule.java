/*
 * A text-scanner rule that reads one character and returns the delimiter token when that character
 * is one of the listed JSON punctuation marks.
 */
package unnamed;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

class JsonKeyRule implements IRule {

	@Override
	public IToken evaluate(ICharacterScanner scanner) {
		if ("{}:[],();".indexOf(scanner.read()) >= 0) {
			return delimiterToken;
		}
		// Any other character is pushed back so the next rule sees it, and UNDEFINED tells the
		// scanner this rule did not match.
		scanner.unread();
		return Token.UNDEFINED;
	}

	JsonKeyRule(JsonScanner jsonScanner, Token token) {
		owner = jsonScanner;
		delimiterToken = token;
	}

	final JsonScanner owner;

	final Token delimiterToken;
}
