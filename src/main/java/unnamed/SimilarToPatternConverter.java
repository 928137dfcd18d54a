package unnamed;

import java.util.regex.Pattern;

/**
 * GLOB pattern to Java regex pattern converter: '*' matches any text, '?' one character, and
 * [...] a set of characters, as in LIKE with brackets.
 */
public class SimilarToPatternConverter extends LikePatternConverter {

    /**
     * A null escape character disables escaping.
     */
    public SimilarToPatternConverter(String pattern, Character escapeChar) {
        super(pattern, escapeChar, true);
        anyStringChar = '*';
        anySingleChar = '?';
    }

    /**
     * Unlike LIKE, GLOB matching is case-sensitive.
     */
    @Override
    public Pattern toPattern() {
        return Pattern.compile(buildRegex());
    }
}
