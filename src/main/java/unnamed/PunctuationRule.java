/*
 * Matches one character at a time and returns the bold punctuation token for any of the nine
 * characters in its literal.
 */
package unnamed;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

class PunctuationRule implements IRule {
	final Token token;
	final MongoScriptScanner scanner;
	
	PunctuationRule(MongoScriptScanner scanner, Token token) {
		this.scanner = scanner;
		this.token = token;
	}
	
	public IToken evaluate(ICharacterScanner characterScanner) {
		int c = characterScanner.read();
		// At end of input read returns -1, which indexOf never finds, so the read is undone and
		// the rule reports no match.
		if ("{}:[],();".indexOf(c) >= 0)
			return token;
		
		characterScanner.unread();
		return Token.UNDEFINED;
	}
}
