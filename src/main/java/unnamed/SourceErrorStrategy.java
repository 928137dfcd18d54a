/*
 * Stops at the first syntax error by throwing a GrammarException instead of recovering. The
 * message is built from the offending token or the recognizer's own text, and the exception
 * carries the original query text. Both recovery hooks first record the exception on the current
 * rule context and each of its ancestors up to the root, then throw.
 */
package unnamed;

import com.google.common.base.Strings;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;

/**
 * Bail error strategy with source query text support. Provides detailed error message with text of erroneous part of
 * the query.
 *
 */
public class SourceErrorStrategy extends BailErrorStrategy {
    protected final String source;

    public SourceErrorStrategy(String source) {
        this.source = source;
    }

    @Override
    public void recover(Parser recognizer, RecognitionException e) {
        org.pmw.tinylog.Logger.debug(e);
        // Marking every enclosing context lets code that walks the partial parse tree see that
        // parsing failed inside it.
        for (ParserRuleContext context = recognizer.getContext(); context != null; context = context.getParent()) {
            context.exception = e;
        }

        throw new GrammarException(source, recognizer.getContext(), formatError(e), e);
    }

    @Override
    public Token recoverInline(Parser recognizer) {
        // No exception is passed to this hook for a mismatched token, so one is built here from
        // the recognizer's current state.
        InputMismatchException e = new InputMismatchException(recognizer);
        for (ParserRuleContext context = recognizer.getContext(); context != null; context = context.getParent()) {
            context.exception = e;
        }

        throw new GrammarException(source, recognizer.getContext(), formatError(e), e);
    }

    protected String formatError(RecognitionException e) {
        final String msg = e.getMessage();
        if (Strings.isNullOrEmpty(msg)) {
            // With no message, an offending end-of-input token means the statement was cut short.
            // Any other offending token is quoted, e.g. "Syntax error near ')'".
            if ("<EOF>".equals(e.getOffendingToken().getText())) {
                return "Syntax error: incomplete statement";
            } else {
                return String.format("Syntax error near '%s'", e.getOffendingToken().getText());
            }
        } else {
            return String.format("Syntax error: %s", msg);
        }
    }
}
