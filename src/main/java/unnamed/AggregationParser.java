/*
 * Parses a script and hands each aggregate call found in it to a subclass. parse() builds a
 * command parse tree from the source text and walks it with the AggregationWalker made at
 * construction. The walker calls handleAggregate for each call it converts and logError for each
 * it rejects, and it keeps the syntax errors that getSyntaxErrors returns. The disabled-stage keys
 * and dedent are helpers the walker uses.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

public abstract class AggregationParser {

    protected String source;
    protected AggregationWalker walker;
    /**
     * When false, the walker rejects an array pipeline with no elements; a call with no arguments
     * is accepted either way.
     */
    protected final boolean allowsEmptyPipeline;

    public AggregationParser(String str) {
        this(str, false);
    }

    public AggregationParser(String str, boolean allowsEmptyPipeline) {
        this.source = str;
        this.allowsEmptyPipeline = allowsEmptyPipeline;
        // Created last, since the walker's constructor reads source.
        this.walker = new AggregationWalker(this);
    }

    /**
     * Parse the text given at construction for aggregation queries.
     */
    public void parse() {

        CommandParser parser = new CommandParser(source);
        CommandFileContext t = parser.parseCommandFile();

        ParseTreeWalker.DEFAULT.walk(walker, t.getRoot());
    }

    /**
     * Get the syntax error messages met while parsing; empty when the text parsed cleanly.
     */
    public List getSyntaxErrors() {
        return walker.getSyntaxErrors();
    }

    /**
     * Called once per accepted aggregate call, with its stages as ChangeSummary entries (disabled
     * ones included) and its converted options.
     */
    protected abstract void handleAggregate(String collName, List stages, Map parsedOptions);

    /**
     * Property names that may hold disabled stages; the walker uses whichever one it finds.
     */
    static final List<String> disabledStageKeys =
            Collections.unmodifiableList(
                    Arrays.asList("__3tsoftwarelabs_disabled_aggregation_stages",
                                  "__3t_MongoChef_disabled_aggregation_stages"));
    public static final String DISABLED_STAGES_FIELD = "__3tsoftwarelabs_disabled_aggregation_stages";

    public static final String STAGE_KEY = "stage";
    public static final String SOURCE_KEY = "source";

    protected void logError(AggregationException ex) {
        Logger.debug(ex);
    }

    /**
     * Matches a line that begins with whitespace and has a non-whitespace character later; group 1
     * is the leading run.
     */
    private static Pattern indentPattern = Pattern.compile("(\\s+)[^\\s].*");

    /**
     * Remove uniform indentation from the input code.
     *
     * @param source Source code to de-indent.
     * @return De-indented code, trimmed and with tabs replaced by four spaces.
     */
    static String dedent(String source) {
        // Trim removes surrounding blank space from the whole text, and tabs become four spaces
        // before any width is measured.
        List<String> sourceLines =
            Arrays.asList(source.trim().split("\\n"))
                .stream()
                .map(line -> line.replace("\t", "    "))
                .collect(Collectors.toList());

        AtomicBoolean indentationApplies = new AtomicBoolean(false);
        AtomicInteger indentationLevel = new AtomicInteger(Integer.MAX_VALUE);
        sourceLines.forEach(line -> {
            Matcher m = indentPattern.matcher(line);
            if (m.matches()) {
                indentationApplies.set(true);
                indentationLevel.set(Math.min(indentationLevel.get(), TextUtils.normalizeIndent(m.group(1)).length()));

            }
        });

        // After trim the first line never starts with whitespace, so it never sets the level; if
        // no line does, nothing is stripped. With a level of 4, '      c' loses four characters to
        // become '  c', and 'a' is untouched because {0,4} also matches nothing.
        if (indentationApplies.get()) {
            sourceLines = sourceLines.stream().map(line ->
                line.replaceFirst("^\\s{0," + indentationLevel.get() + "}", "")
            ).collect(Collectors.toList());
        }

        return String.join("\n", sourceLines);
    }

}
