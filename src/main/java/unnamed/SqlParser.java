/*
 * Builds ANTLR lexers and parsers for SQL text and finds the statement that covers a cursor
 * offset. statementAtCursor parses the whole text leniently. It falls back to strict parsing when
 * that fails or finds nothing, then picks the first statement that contains the cursor. After a
 * lenient pass it reparses that statement alone in strict mode, and moves any error position back
 * into the full text. dumpTree prints a parse tree for debugging.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import lombok.SneakyThrows;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public class SqlParser {

    public static SqlGrammarParser parse(String sql) {
        return createParser(sql, false);
    }

    /**
     * Without strict, the parser keeps ANTLR's default error strategy; strict installs a
     * SourceErrorStrategy built on the same text.
     */
    public static SqlGrammarParser createParser(String sql, boolean strict) {
        ANTLRInputStream input = new ANTLRInputStream(sql);

        SqlLexer lexer = new SqlLexer(input);
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        SqlGrammarParser parser = new SqlGrammarParser(tokens);
        if (strict) {
            parser.setErrorHandler(new SourceErrorStrategy(sql));
        }
        return parser;
    }

    public static void dumpTree(ParserRuleContext ctx) {
        // A deque used as a stack gives a depth-first, pre-order walk without recursion. Children
        // are pushed last to first, so the first child is printed first, and each level is
        // indented by one more "|   ".
        Deque<Pair<ParseTree, Integer>> queue = new ArrayDeque<>();
        queue.push(new Pair<>(ctx, 0));

        while (!queue.isEmpty()) {
            Pair<ParseTree, Integer> top = queue.pop();
            ParseTree t = top.getFirst();
            int depth = top.getSecond();
            String pad = Strings.repeat("|   ", depth);
            System.out.println(pad + "`" + t.getText() + "' (" + t.getClass() + ")");

            for (int i = t.getChildCount() - 1; i >= 0; i--) {
                queue.push(new Pair<>(t.getChild(i), depth + 1));
            }
        }
        System.out.println("");
    }

    @SuppressWarnings("unchecked")
    public static List<ParseResult2> parseStatements(String sql, boolean strict) {
        // The root node is visited by StatementVisitor2, and its result is cast to the list of
        // per-statement results.
        return (List<ParseResult2>) createParser(sql, strict).root().accept(new StatementVisitor2(sql));
    }

    @SneakyThrows
    public static ParseResult2 statementAtCursor(String sql, int cursor) {
        // A cursor equal to sql.length(), just past the last character, is allowed.
        if (cursor < 0 || cursor > sql.length()) {
            throw new IllegalArgumentException("cursor offset out of bounds");
        }
        List<ParseResult2> candidates;
        boolean byParts = false;
        try {
            // The lenient parse comes first; a GrammarException, or an empty result, switches to a
            // strict parse of the whole text, which byParts records.
            candidates = parseStatements(sql, false);
        } catch (GrammarException ge) {
            Logger.debug("Parsed without BAILOUT", ge);
            byParts = true;
            candidates = parseStatements(sql, true);
        }
        if (candidates.isEmpty() && !byParts) {
            byParts = true;
            candidates = parseStatements(sql, true);
        }
        if (candidates.isEmpty()) {
            throw new SqlQueryException("No SQL statements found or syntax error");
        }

        ParseResult2 pr = candidates.stream()
                .filter(r -> r.containsOffset(cursor))
                .findFirst().orElse(null);

        if (pr == null) {
            throw new SqlQueryException("No SQL statement at cursor or syntax error");
        }
        // Results from the strict pass are returned as found; a lenient result is reparsed on its
        // own below.
        if (byParts) {
            return pr;
        }

        int start = pr.getStartIndex();
        int end = pr.getStopIndex();
        String stmt = pr.getStatementText();

        try {
            // The statement is reparsed from its own text, so the cursor is shifted by the
            // statement's start offset.
            candidates = parseStatements(stmt, true);
            pr = candidates.stream()
                    .filter(r -> r.containsOffset(cursor - start))
                    .findFirst().orElse(null);

            if (pr == null) {
                throw new SqlQueryException("No SQL statement at cursor or syntax error");
            }
            return pr;
        } catch (GrammarException e) {
            Logger.debug(e, "STATEMENT:\n\n{0}", stmt);
            // shift the error position from the statement to the full document
            if (start > 0) {
                String left = sql.substring(0, start);
                e.setOffsets(StringUtils.countMatches(left, "\n"),
                        (e.getStartLine() > 1)
                                ? 0
                                : start - left.lastIndexOf('\n'));
            }
            // A syntax error in the chosen statement is returned as a result rather than thrown.
            return new ParseErrorResult(stmt, e);
        }
    }
}
