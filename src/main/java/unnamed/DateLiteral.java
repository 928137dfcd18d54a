/*
 * Builds DATE values from at most one string-literal argument, or from the current time when there
 * are no arguments. The string is parsed against a list of date patterns, and the first pattern
 * that consumes the whole string wins. parseIsoFormats tries just two ISO patterns, while
 * parseWithFallbacks tries all of FALLBACK_FORMATS in order; both go through fromArguments and
 * then parseDate.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * A date literal.
 *
 */
public class DateLiteral extends SqlValue
{
    /** Formats tried in order when converting Strings to Dates.
     */
    public static final SimpleDateFormat ISO_DATE_TIME_ZONE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Shared static SimpleDateFormat instances are not thread-safe, so parseDate locks each
     * instance while parsing with it.
     */
    public static final SimpleDateFormat ISO_DATE_TIME_MILLIS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    // @formatter:off
    public static final DateFormat[] FALLBACK_FORMATS = {
            new SimpleDateFormat(),
            new SimpleDateFormat("yyyy-MM-dd"),
            new SimpleDateFormat("yyyyMMdd"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm"),
            // ISO full
            ISO_DATE_TIME_ZONE,
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSz"),
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSX"),
            // Without time zone
            ISO_DATE_TIME_MILLIS,
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"),
            // Compact ISO
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSz"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSX"),
            new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS"),
            // More compact ISO
            new SimpleDateFormat("yyyyMMdd'T'HHmmss"),
            new SimpleDateFormat("yyyyMMdd'T'HHmm"),
    };
    // @formatter:on

    public static Expression parseIsoFormats(ExpressionList arguments)
    {
        // The zoned pattern is tried before the zone-less one, so text ending in an offset such as
        // +0100 matches the first, and the same text without it matches the second.
        return fromArguments(arguments, ISO_DATE_TIME_ZONE, ISO_DATE_TIME_MILLIS);
    }

    public static Expression parseWithFallbacks(ExpressionList arguments)
    {
        return fromArguments(arguments, FALLBACK_FORMATS);
    }

    public static DateLiteral parseDate(String date, DateFormat... formats)
    {
        for (final DateFormat df : formats)
            try
            {
                // Each format gets a fresh ParsePosition starting at 0; after parsing, its index
                // shows how many characters that format consumed.
                ParsePosition pp = new ParsePosition(0);
                DateLiteral result;
                synchronized (df)
                {
                    // On failure, DateFormat.parse returns null instead of throwing. The
                    // constructor then throws NullPointerException, and the catch moves on to the
                    // next format.
                    result = new DateLiteral(df.parse(date, pp));
                }
                // Only a full-length match is accepted. A format that reads just a leading part,
                // such as a date-only pattern on a date-time string, leaves the index short, so
                // the loop goes on.
                if (pp.getIndex() == date.length()) return result;
            }
            catch (Exception e)
            {
                // ignore
            }

        // This is reached when formats is empty or no format consumed the whole string; exceptions
        // from the individual attempts are discarded.
        throw new RuntimeException("Invalid date/time string format: \"" + date + "\"");
    }

    public static DateLiteral fromArguments(ExpressionList arguments, DateFormat... formats)
    {
        // A null or empty argument list yields the current instant rather than an error.
        if (arguments == null || arguments.isEmpty())
            return new DateLiteral(new Date());

        // This check runs before the count check, so a bad single argument gets this message
        // rather than the count message.
        if (!arguments.stream().allMatch(v -> v instanceof LiteralValue && !((LiteralValue) v).isIdentifier()))
            throw new IllegalArgumentException("invalid argument (should be a string literal)");

        // The single literal's raw value, as text, is what gets parsed.
        if (arguments.size() == 1)
            return parseDate(arguments.get2(0).rawValue().toString(), formats);

        // Only two or more arguments reach this line.
        throw new IllegalArgumentException("Invalid arguments: zero or one expected");
    }

    public DateLiteral(Date date)
    {
        // A null date throws here, and parseDate relies on that to reject a failed parse.
        super(Objects.requireNonNull(date), "DATE");
    }
}
