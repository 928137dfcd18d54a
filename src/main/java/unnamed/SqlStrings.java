package unnamed;

/**
 * Helpers for SQL string literal text.
 */
public class SqlStrings {

    /**
     * Turns each doubled quote inside a quoted literal into one quote of the same kind, e.g.
     * 'it''s' gives 'it's'. The enclosing quotes are kept; text that is not quoted is returned as
     * it is.
     */
    public static String unescapeDoubleQuoted(String literal) {
        // Null, and text shorter than two characters, cannot hold a pair of enclosing quotes.
        if (literal == null || literal.length() < 2) {
            return literal;
        }
        char quote = literal.charAt(0);
        if ((quote != '\'' && quote != '"') || literal.charAt(literal.length() - 1) != quote) {
            return literal;
        }
        String q = String.valueOf(quote);
        // Pairs are replaced from left to right, so four quotes in a row become two.
        String inner = literal.substring(1, literal.length() - 1).replace(q + q, q);
        return q + inner + q;
    }
}
