package unnamed;

/**
 * A thin layer over the SqlParser.
 */
public class SqlStatementFinder {

    /**
     * Finds the SQL statement at currentOffset. A grammar error yields an error result instead of a statement.
     *
     * @param currentOffset The current offset in text.
     * @param text          The text.
     * @return An instance of SqlQuery.
     * @throws SqlQueryException if there is no statement at the cursor.
     */
    public SqlQuery2 getQueryAtCursor(final int currentOffset, final String text) throws SqlQueryException {
        // A statement is found in text at the offset; a grammar error is turned into an error
        // result, not rethrown.
        ParseResult2 answer = null;
        try {
            answer = SqlParser.statementAtCursor(text, currentOffset);
        } catch (GrammarException ex) {
            answer = new ParseErrorResult(ex.getErrorText(), ex);
        }
        // Only a null result from the parser ends in an exception, so callers must handle both a
        // query and an error result.
        if (answer != null) {
            return answer.toSqlQuery();
        } else {
            throw new SqlQueryException("No SQL statement at cursor.");
        }
    }

}
