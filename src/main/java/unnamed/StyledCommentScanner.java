/*
 * A scanner with no rules, so every character in a comment partition gets the one fixed-attribute
 * token and the comment takes a single colour.
 */
package unnamed;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.BufferedRuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

class StyledCommentScanner extends BufferedRuleBasedScanner {
	final CommandViewerConfiguration viewer;

	public StyledCommentScanner(CommandViewerConfiguration viewer, TextAttribute token) {
		super();
		this.viewer = viewer;
		setDefaultReturnToken(new Token(token));
	}
}
