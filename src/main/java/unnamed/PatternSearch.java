/*
 * Compiles a LIKE-style pattern to a regex, using * as the any-string wildcard and ? as the
 * single-character wildcard.
 */
package unnamed;

import java.util.regex.Pattern;

public class PatternSearch extends LikePatternConverter {

	public PatternSearch(String likePattern, Character escapeChar) {

		super(likePattern, escapeChar, false);

		this.anyStringChar = '*';
		this.anySingleChar = '?';
	}
	
	@Override
	public Pattern toPattern() {
		
		return Pattern.compile(buildRegex());
	}
}
