/*
 * Regular expressions for the lines that mongodump writes, which MongoDump.parseLine tries one
 * after another against each output line. Each pattern is built by joining inherited fragments
 * such as LOG_PREFIX, DB_AND_COLLECTION and DOCUMENT_COUNT into one regex string. The result is
 * anchored at both ends and allows whitespace around the line. Most patterns wrap the text after
 * the prefix in a "message" group and expose the db and collection groups that the parser reads.
 */
package unnamed;

import java.util.regex.Pattern;

public class DumpLogPatterns extends LogPatternBase
{
    /**
     * Joined into other patterns as a string, which for a Pattern is its source regex. The greedy
     * .* takes the rest of the line, trailing spaces included.
     */
    public static final Pattern PATH_PATTERN = Pattern.compile( "(?<path>.*)" );

    /**
     * The count comes from DOCUMENT_COUNT's "numOfDocs" group, which parseLine reads for
     * onDocumentsCount.
     */
    public static final Pattern REPAIR_CURSOR_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>repair\\s+cursor\\s+found\\s" + DOCUMENT_COUNT + "\\s+in\\s+" + DB_AND_COLLECTION + ")\\s*$" );
    public static final Pattern REPAIR_WRITING_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>writing\\s+repair\\s+of\\s+" + DB_AND_COLLECTION + "\\s+to\\s+" + PATH_PATTERN + ")\\s*$" );
    public static final Pattern WRITING_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>writing\\s+" + DB_AND_COLLECTION + "\\s+to\\s+" + PATH_PATTERN +")\\s*$" );
    /**
     * parseLine tries this before WRITING_PATTERN, so a metadata line is never handled as a plain
     * write.
     */
    public static final Pattern WRITING_METADATA_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>writing\\s+" + DB_AND_COLLECTION + "\\s+metadata\\s+to\\s+" + PATH_PATTERN +")\\s*$" );
    /**
     * The document count sits inside literal parentheses after the collection name.
     */
    public static final Pattern DONE_DUMPING_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>done\\s+dumping\\s+" + DB_AND_COLLECTION + "\\s+\\(" + DOCUMENT_COUNT + "\\))\\s*$" );
    public static final Pattern DUMP_USERS_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*(?<message>dumping\\s+users\\s+and\\s+roles\\s+for\\s+" + DATABASE + ")\\s*$" );

    /**
     * The "done" and "total" groups are parsed as longs by parseLine. The "(NN%)" tail has to be
     * present for a line to match.
     */
    public static final Pattern PROGRESS_PATTERN = Pattern.compile(
            "^\\s*" + LOG_PREFIX + "\\s*" + PROGRESS_LABEL + "\\s+" + DB_AND_COLLECTION + "\\s+" + namedGroup( NUMBER, "done" ) + "\\s*/\\s*" + namedGroup( NUMBER, "total" ) + "\\s+\\(" + namedGroup( PERCENTAGE, "percentageDone" ) + "\\s*%\\)\\s*$" );

    /** "Failed: <error>", the line mongodump ends with when it gives up. */
    public static final Pattern FAILED_PATTERN = Pattern.compile( "^\\s*" + LOG_PREFIX + "\\s*Failed:\\s*(?<error>.*?)\\s*$" );

    /** A crash of the tool itself (a Go panic or fatal error). */
    public static final Pattern UNEXPECTED_ERROR_PATTERN = Pattern.compile( "^\\s*(?:panic|fatal error)\\s*:.*$", Pattern.CASE_INSENSITIVE );
}
