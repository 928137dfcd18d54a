/*
 * Builds the regular expressions that recognise restore log lines: errors, index restores,
 * finished restores with document counts, metadata reads, restore starts, progress bars, failures
 * and assertions. Each pattern matches a whole line, allows surrounding whitespace and is
 * assembled from fragments in LogPatternBase. The text after the timestamp is captured in a named
 * message group. Some patterns also capture a source group or named numbers.
 */
package unnamed;

import java.util.regex.Pattern;

public class MongoLogPatterns extends LogPatternBase
{
    public static final Pattern ERROR_PATTERN;
    public static final Pattern RESTORING_INDEXES_PATTERN;
    public static final Pattern FINISHED_RESTORING_PATTERN;
    public static final Pattern READING_METADATA_PATTERN;
    public static final Pattern RESTORING_PATTERN;
    public static final Pattern PROGRESS_PATTERN;

    public static final Pattern FAILED_PATTERN;
    public static final Pattern ASSERTION_PATTERN;

    static {
        // Same fragment as LogPatternBase.TIMESTAMP; only the progress and failure patterns use
        // this local name.
        String infoTimePrefix = LogPatternBase.TIMESTAMP;

        // Inside errorMessage the first alternative matches when the text contains collection, an
        // optional colon and then a collection name; otherwise the lazy catch-all alternative
        // takes the whole text.
        ERROR_PATTERN = Pattern.compile("^" + "\\s*" + LogPatternBase.TIMESTAMP + "\\s*" +
                "(?<message>error:\\s*" + LogPatternBase.ERROR_CODE + "\\s+" +
                LogPatternBase.namedGroup(Pattern.compile("(.*?(collection\\s*:?\\s*" + LogPatternBase.COLLECTION + "\\s+).*?)|(.*?)"), "errorMessage") +
                ")" +
                "\\s*" + "$");

        // The lazy source group takes whatever follows "from metadata" up to the trailing
        // whitespace, which may be nothing.
        RESTORING_INDEXES_PATTERN = Pattern.compile("^" + "\\s*" + LogPatternBase.TIMESTAMP + "\\s*" +
                "(?<message>restoring\\s+indexes\\s+for\\s+collection\\s+" +
                LogPatternBase.COLLECTION + "\\s+" +
                "from\\s+metadata" +
                "\\s*" +
                "(?<source>.*?)" +
                ")" +
                "\\s*" + "$");

        FINISHED_RESTORING_PATTERN = Pattern.compile("^" + "\\s*" + LogPatternBase.TIMESTAMP + "\\s*" +
                "(?<message>finished\\s+restoring\\s+" + LogPatternBase.COLLECTION +
                "\\s+\\(" + LogPatternBase.DOCUMENT_COUNT +"\\)" +
                ")" +
                "\\s*" + "$");

        READING_METADATA_PATTERN = Pattern.compile("^" + "\\s*" + LogPatternBase.TIMESTAMP + "\\s*" +
                "(?<message>reading\\s+metadata\\s+for\\s+" + LogPatternBase.COLLECTION + "\\s+" +
                "from" +
                "\\s*" +
                "(?<source>.*?)" +
                ")" +
                "\\s*" + "$");

        RESTORING_PATTERN = Pattern.compile("^" + "\\s*" + LogPatternBase.TIMESTAMP + "\\s*" +
                "(?<message>restoring\\s+" + LogPatternBase.COLLECTION + "\\s+" +
                "from" +
                "\\s*" +
                "(?<source>.*?)" +
                ")" +
                "\\s*" + "$");

        // Captures done and total amounts with their size units, and the percentage, in separate
        // named groups; the slash between the amounts may have spaces before it.
        PROGRESS_PATTERN = Pattern.compile("^" + "\\s*" + infoTimePrefix + "\\s*" +
                LogPatternBase.PROGRESS_BAR + "\\s+" + LogPatternBase.COLLECTION + "\\s+" +
                LogPatternBase.namedGroup(LogPatternBase.NUMBER, "done") + "\\s*" + LogPatternBase.namedGroup(LogPatternBase.SIZE_UNIT, "doneUnit") +
                "\\s*/" +
                LogPatternBase.namedGroup(LogPatternBase.NUMBER, "total") + "\\s*" + LogPatternBase.namedGroup(LogPatternBase.SIZE_UNIT, "totalUnit") +
                "\\s*" + "\\(" + LogPatternBase.namedGroup(LogPatternBase.NUMBER, "percentage") + '%' + "\\)" +
                "\\s*" + "$");

        // Requires "Failed:" to be followed by at least one whitespace character; the rest of the
        // line becomes the message.
        FAILED_PATTERN = Pattern.compile("^" + "\\s*" + infoTimePrefix + "\\s*" +
                "Failed:\\s+(?<message>.*?)" + "\\s*" + "$");

        // Unlike the others, this pattern has no timestamp prefix and is the only one compiled
        // case-insensitive, so "Assertion:" also matches.
        ASSERTION_PATTERN = Pattern.compile("^" + "\\s*" +
                "assertion:\\s*(?<message>.*?)" + "\\s*" + "$", Pattern.CASE_INSENSITIVE);
    }
}
