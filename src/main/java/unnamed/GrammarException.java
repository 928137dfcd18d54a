/*
 * Carries a parse error together with the full source text and the start and stop tokens of the
 * offending rule, so getMessage can append the failing fragment and its position. Without a rule
 * context, the start index falls back to 0 and the stop index to the last character, so the whole
 * source is reported. setOffsets shifts the reported position when the parsed text sits inside a
 * larger text.
 */
package unnamed;

import com.google.common.base.Strings;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * Parse error that keeps the source text and the location of the erroneous part.
 *
 */
public class GrammarException extends RuntimeException {
    protected final String source;
    protected ParserRuleContext context = null;
    protected Token startToken = null;
    protected Token stopToken = null;
    protected int lineOffset = 0;
    protected int columnOffset = 0;

    public GrammarException(String source, ParserRuleContext ctx, String message) {
        this(source, ctx, message, null);
    }

    public GrammarException(String source, ParserRuleContext ctx, Throwable e) {
        this(source, ctx, e.getMessage(), e);
    }

    public GrammarException(String source, ParserRuleContext ctx, String message, Throwable e) {
        super(message, e);
        // A null source becomes empty: getStopIndex then returns -1, and getErrorText returns the
        // empty string.
        this.source = Strings.nullToEmpty(source);
        this.context = ctx;
        setContext(ctx);
    }

    public String getErrorText() {
        int start = getStartIndex();
        int stop = getStopIndex();

        // Only a range with start < stop is cut out, including the stop character; tokens spanning
        // 4..9 give source.substring(4, 10). A single character range or an inverted one returns
        // the whole source.
        if (start < stop)
            return source.substring(start, stop + 1);

        return source;
    }

    public int getStartIndex() {
        return startToken != null ? startToken.getStartIndex() : 0;
    }

    public int getStopIndex() {
        return stopToken != null ? stopToken.getStopIndex() : source.length() - 1;
    }

    public int getStartLine() {
        return startToken != null ? startToken.getLine() : 0;
    }

    @Override
    public String getMessage() {
        if (startToken != null) {
            // The line is ANTLR's 1-based line and the character is its 0-based position in that
            // line, each shifted by the stored offsets.
            return String.format("%s\n\n%s (on line %d, character %d)", super.getMessage(),
                    Strings.nullToEmpty(getErrorText()).trim(), startToken.getLine() + lineOffset,
                    startToken.getCharPositionInLine() + columnOffset);
        } else {
            return super.getMessage();
        }
    }

    public void setContext(ParserRuleContext context) {
        this.context = context;
        // A null context leaves any previously captured tokens in place.
        if (context != null) {
            startToken = context.getStart();
            stopToken = context.getStop();
        }
    }

    /**
     * Sets offsets to display properly line and column number of errors.
     * 
     * @param lineOffset
     *            line offset added to the reported line, not negative.
     * @param columnOffset
     *            column offset added to the reported character, not negative.
     */
    public void setOffsets(int lineOffset, int columnOffset) {
        assert lineOffset >= 0;
        assert columnOffset >= 0;
        this.lineOffset = lineOffset;
        this.columnOffset = columnOffset;
    }

    public ParserRuleContext getContext() {
        return context;
    }
}
