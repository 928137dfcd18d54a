/*
 * Value editor for BSON timestamps, turning text into a BSONTimestamp and back. Input is read
 * either as a Timestamp(seconds,inc) literal or as a date followed by "(#inc)", the form
 * formatTimestamp writes. While the editor is active, a tooltip on the bound text shows the parsed
 * value as local time, ISO UTC, raw seconds and increment, refreshed on each text change. The last
 * formatted timestamp is the fallback for unparsable input.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.types.BSONTimestamp;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

public class TimestampEvaluator extends ValueEditor {
    private Text text;

    /**
     * Last value passed to formatTimestamp; parseTimestamp returns it whenever the input can't be
     * parsed.
     */
    private BSONTimestamp timestamp = new BSONTimestamp();

    /**
     * Null until activate and again after deactivate; read by EscapeKeyListener.
     */
    ToolTip tooltip;

    private String displayFormat;
    private final DateTimeFormatter localFormatter = DateFormatFactory.dateTimeNoMillisFormatter(AppSettings.getInstance().getTimeZone());
    private final DateTimeFormatter utcFormatter = DateFormatFactory.isoUtcFormatter();
    private final DateTimeFormatter rawFormatter = DateFormatFactory.isoOffsetFormatter();

    /**
     * Matches from the start up to and including the first '(', so for a date followed by "(EST)"
     * or "(#3)", only the text before the paren is kept.
     */
    private final Pattern datePattern = Pattern.compile(("^(.*?)\\("));
    /**
     * Digits after "(#" that run to a ')' or to the end: "(#3)" yields "3"; the digits may be
     * empty.
     */
    private final Pattern incPattern = Pattern.compile("(?<=\\(#)\\s*\\d*\\s*(?=($|\\)))");
    private final Pattern secondsPattern = Pattern.compile("(?<=Timestamp\\()\\s*\\d{1,}\\s*(?=($|,))");
    /**
     * Digits after the first comma of a Timestamp( call; the lookbehind is capped at 50 characters
     * because Java needs a bounded lookbehind. "Timestamp(1391189465,3)" yields "3".
     */
    private final Pattern timestampIncPattern = Pattern.compile("(?<=((Timestamp\\([^,]{1,50}),))\\s*\\d*\\s*");


    public TimestampEvaluator() {
        if (Platform2.isWindows()) {
            displayFormat = "Local:\t %s %n" +
                    "ISO UTC:\t %s %n" +
                    "RAW:\t %s %n%n" +
                    "INC:\t %s ";
        } else {
            displayFormat = "Local:   %s %n" +
                    "ISO UTC: %s %n" +
                    "RAW:     %s %n%n" +
                    "INC:     %s";
        }
    }

    @Override
    public void bindText(Text text) {
        super.bindText(text);

        this.text = text;

        text.addTraverseListener(new EscapeKeyListener(this));
    }

    @Override
    public void onTextChanged() {
        updateDisplay();
    }

    /**
     * Timestamp( literals go to JsonToBsonParser; other text goes through parseInput, which
     * defaults a missing increment to 0. Each failure, including null input, returns the last
     * formatted timestamp unchanged.
     */
    public BSONTimestamp parseTimestamp(String input) {
        if (input == null)
            return timestamp;

        input = input.trim();
        if (input.startsWith("Timestamp")) {
            BSONTimestamp result = JsonToBsonParser.parseTimestamp(input);
            if (result == null)
                return timestamp;
            return result;
        }

        ParseResult result = parseInput(input);
        if (result == null || result.date == null || result.increment == null)
            return timestamp;

        // Millis become whole seconds: 1391189465000 ms becomes 1391189465. parseDate has already
        // rejected dates outside the int range, so the cast can't wrap.
        return new BSONTimestamp((int) (result.date.getMillis() / 1000), result.increment);
    }

    /**
     * The output "<date> (#inc)" matches datePattern and incPattern, so parseTimestamp can read it
     * back.
     */
    public String formatTimestamp(BSONTimestamp value) {
        timestamp = value;

        DateTime local = DateFormatFactory.toDateTime(timestamp.getTime() * 1000L,
                AppSettings.getInstance().getTimeZone());

        String formattedLocal = rawFormatter.print(local);

        return String.format("%s (#%d)", formattedLocal, timestamp.getInc());
    }


    @Override
    public void activate() {
        if (null == tooltip) {
            tooltip = TooltipHelper.create(text, "Your input evaluates to:", "");
        } else {
            TooltipHelper.attach(tooltip, text);
        }

        updateDisplay();

        tooltip.setVisible(true);
    }

    @Override
    public void deactivate() {
        // Disposes and clears the tooltip, so the next activate builds a new one.
        if (null != tooltip) {
            if (!tooltip.isDisposed()) {
                tooltip.setVisible(false);
                tooltip.dispose();
                tooltip = null;
            }
        }
    }

    private void updateDisplay() {
        if (null == tooltip)
            return;

        String localText = "<unknown>";
        String isoUtcText = localText;
        String rawText = localText;
        String incText = localText;

        ParseResult result = parseInput(text.getText());

        if (result != null && null != result.date) {
            DateTime local = new DateTime((result.date.getMillis()));
            DateTime iso = new DateTime(result.date.getMillis(), DateTimeZone.UTC);

            localText = localFormatter.print(local);
            isoUtcText = utcFormatter.print(iso);
            rawText = Long.toString(result.date.getMillis() / 1000) + " s";
        }

        if (result != null && null != result.increment) {
            incText = result.increment.toString();
        }

        tooltip.setMessage(String.format(displayFormat, localText, isoUtcText, rawText, incText));
        // Hiding and showing again makes the visible tooltip appear with the new message.
        tooltip.setVisible(false);
        tooltip.setVisible(true);
    }

    private ParseResult parseInput(String input) {

        ParseResult result = new ParseResult(this);

        String dateString = null;
        String incString = null;

        // e.g. Fri Jan 31 2014 12:45:22 GMT-0500 (EST) (#3)
        Matcher dateMatcher = datePattern.matcher(input);
        if (dateMatcher.find()) {
            dateString = dateMatcher.group().replace('(', ' ').trim();
        }

        Matcher incMatcher = incPattern.matcher(input);
        if (incMatcher.find()) {
            incString = incMatcher.group().trim();
        }

        // If either part is missing from the date form, both parts are retried with the
        // Timestamp(...) patterns, and only the matches found overwrite the earlier values.
        if (dateString == null || incString == null) {
            // e.g. Timestamp(1391189465,3)

            Matcher secondsMatcher = secondsPattern.matcher(input);
            if (secondsMatcher.find()) {
                dateString = secondsMatcher.group().trim();
            }

            Matcher tsIncMatcher = timestampIncPattern.matcher(input);
            if (tsIncMatcher.find()) {
                incString = tsIncMatcher.group().trim();
            }
        }

        // Plain input such as "2014-01-31" matches no pattern, so the whole text is tried as a
        // date and the increment later defaults to 0.
        if (dateString == null && incString == null)
            dateString = input;

        result.date = parseDate(dateString);

        try {
            // A null or empty incString throws NumberFormatException and leaves increment null;
            // negative values are discarded too.
            result.increment = Integer.valueOf(incString);
            if (result.increment < 0)
                result.increment = null;
        } catch (NumberFormatException ignored) {
        }

        // Null only when neither part parsed; a date with no increment gets 0, while an increment
        // with no date still returns with date null.
        if (result.date == null && result.increment == null)
            return null;

        if (result.increment == null)
            result.increment = 0;

        return result;
    }

    private DateTime parseDate(String input) {

        if (input == null)
            return null;

        input = input.trim();

        // Dates whose second count doesn't fit an int are rejected, since parseTimestamp casts the
        // seconds to int.
        DateTime result = ShellJsonParser.parseAnyDateTime(input);
        if (null != result) {
            long seconds = result.getMillis() / 1000;
            if (seconds > Integer.MAX_VALUE || seconds < Integer.MIN_VALUE)
                result = null;
        }

        return result;
    }



    @Override
    public String formatValue(Object value) {
        return formatTimestamp((BSONTimestamp) value);
    }

    @Override
    public Object getValue(String data) {
        return parseTimestamp(data);
    }
}
