/*
 * A scanner with no rules, so every character gets the one fixed-attribute token and each
 * partition it handles takes a single colour.
 */
package unnamed;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class HashStyledScanner extends BufferedRuleBasedScanner {
	final HashCommentViewerConfiguration owner;

	public HashStyledScanner(HashCommentViewerConfiguration owner, TextAttribute token) {
		super();
		this.owner = owner;
		setDefaultReturnToken(new Token(token));
	}
}
