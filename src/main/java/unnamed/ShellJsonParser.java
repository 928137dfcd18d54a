/*
 * Lexes shell-style JSON text through a cursor over one input string. Each read method consumes
 * one construct starting at the current offset and leaves the offset just past it. Date(...),
 * ISODate(...), NumberInt(...), NumberLong(...) and NumberDecimal(...) share readArguments and
 * readArgument, which split the parenthesised text into quoted or raw values that the caller then
 * converts. advance, skipTo, skipWhitespace and skipUntil move the cursor while keeping lineNumber
 * and lineStart current, so a JsonParseException can carry a 1-based line and column. The date
 * formatters are static and shared by all instances, and setZone rebuilds the zone-dependent ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.math3.util.Pair;
import org.bson.types.Decimal128;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class ShellJsonParser {
    protected String input;
    /**
     * Starts at -1 until input is assigned; skipTo rejects a negative offset and advance clamps it
     * to 0.
     */
    protected int offset = -1;
    /**
     * Zero-based, while lineStart is the index of the current line's first character; errors
     * report lineNumber + 1 and offset - lineStart + 1, so offset 12 on a line starting at 10 is
     * column 3.
     */
    protected int lineNumber = 0;
    protected int lineStart = 0;

    /**
     * The quote character of the string advance is currently inside, or 0 outside strings; only
     * advance updates it.
     */
    protected char quoteChar = 0;
    /**
     * These comment states belong to advance; readFunction uses same-named locals instead.
     */
    protected boolean inLineComment = false;
    protected boolean inBlockComment = false;
    /**
     * Defaults to true, but setInput clears it, so after setInput advance moves exactly one
     * character; parseDate assigns its fields directly and keeps the default.
     */
    protected boolean skipIgnored = true;

    /**
     * When false, readNumber returns every plain number as a Double.
     */
    protected boolean longNumbers = false;

    /**
     * Static, so every parser instance sees the same formatters and a setZone call changes them
     * for all of them.
     */
    protected static DateTimeFormatter zonedDateFormat, zonedTimeFormat, zonedLongFormat;
    protected static DateTimeFormatter isoDateFormat, isoDateTimeFormat, isoWeekFormat, isoOrdinalFormat;
    protected static DateTimeFormatter zonedOffsetFormat, rfcDateFormat, rfcTimeFormat,
            isoZoneFormat;

    static {
        // The zone-dependent formatters start out in UTC before any parse can run.
        setZone("UTC");

        // These seven do not take a zone and are assigned once here.
        isoDateFormat = DateFormatFactory.isoDateFormatter();
        isoDateTimeFormat = DateFormatFactory.isoUtcMillisZFormatter();
        isoOrdinalFormat = DateFormatFactory.isoOffsetFormatter();
        isoWeekFormat = DateFormatFactory.isoUtcFormatter();
        rfcDateFormat = DateFormatFactory.rfc822Formatter();
        rfcTimeFormat = DateFormatFactory.dayMonthYearFormatter();
        isoZoneFormat = DateFormatFactory.isoOffsetMillisFormatter();
    }

    /**
     * Replaces the four zone-dependent formatters; parseDateTime tries them only when strictIso is
     * false, so readIsoDate is unaffected by the zone.
     */
    public static void setZone(String s){
        zonedDateFormat =DateFormatFactory.shortDateFormatter(s);
        zonedTimeFormat = DateFormatFactory.dateTimeNoMillisFormatter(s);
        zonedOffsetFormat = DateFormatFactory.dateTimeSecondsFreeFormatter(s);
        zonedLongFormat = DateFormatFactory.dateTimeMillisFormatter(s);
    }

    /**
     * Resets the cursor, the line counters and the comment and quote state so the parser can be
     * reused for a new string.
     */
    protected void setInput(String input) {
        this.input = input;
        offset = 0;

        quoteChar = 0;
        inLineComment = false;
        inBlockComment = false;
        skipIgnored = false;

        lineStart = 0;
        lineNumber = 0;
    }

    public static boolean isValidFunction(String s) {
        // A null string is reported as not a function instead of failing.
        if (s == null)
            return false;

        ShellJsonParser parser = new ShellJsonParser();
        // Trimming puts the keyword at offset 0, because readFunction skips a fixed keyword length
        // from the current offset.
        parser.setInput(s.trim());
        try {
            // Only JsonParseException maps to false; any other exception from the scan propagates
            // to the caller.
            parser.readFunction();
        } catch (JsonParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the text from the keyword through the matching closing brace and leaves the offset
     * just after that brace.
     */
    protected String readFunction()
            throws JsonParseException {
        // The declaration up to the ')' is located without regard to comments

        int closeParen, openCurly, closeCurly, startOffset = offset;

        // The keyword's eight characters are skipped by length without being compared.
        offset += "function".length();

        // Input of eight characters or fewer ends right here.
        if (isEOF())
            throw new JsonParseException("Missing opening '(' of function declaration",
                    offset, lineNumber + 1, offset - lineStart + 1);

        char c;

        // The first ')' must come before any brace: "function (a {" has no ')' and "function {}()"
        // has a '{' ahead of it, so both are rejected.
        closeParen = input.indexOf(')', offset);
        openCurly = input.indexOf('{', offset);
        closeCurly = input.indexOf('}', offset);

        if (closeParen == -1 || openCurly >= 0 && openCurly < closeParen || closeCurly >= 0 && closeCurly < closeParen)
            throw new JsonParseException("Missing closing ')' of function declaration",
                    offset, lineNumber + 1, offset - lineStart + 1);

        // skipTo counts any newlines inside the parameter list.
        skipTo(closeParen + 1);
        skipWhitespace();

        if (isEOF() || input.charAt(offset) != '{')
            throw new JsonParseException("Missing opening '{' of function body",
                    offset, lineNumber + 1, offset - lineStart + 1);

        // The first character scanned is the body's '{', so nestLevel becomes 1 at once and
        // reaching 0 means the matching brace.
        int nestLevel = 0, quoteCounter = 0;

        // Scan to the matching '}' while tracking strings and comments
        boolean inLineComment = false, inBlockComment = false;
        // Local comment flags shadow the fields, so this scan leaves advance's comment state
        // untouched.
        while (!isEOF()) {

            c = input.charAt(offset);
            // The offset is at least nine here because the scan starts past the keyword and the
            // ')', so offset - 1 is a valid index.
            char p = input.charAt(offset-1);

            // A newline is the only thing that ends a line comment.
            if (c == '\n') {
                lineNumber++;
                lineStart = offset + 1;
                inLineComment = false;
            } else if (c == '"' || c == '\'') {
                // quoteCounter holds the quote that opened the current string, 0 outside strings
                if (!inBlockComment && !inLineComment) {
                    // The other kind of quote inside a string is plain text, so the apostrophe in
                    // "it's" neither opens nor closes anything.
                    if (quoteCounter == 0)
                        quoteCounter = c;
                    else if (quoteCounter == c)
                        quoteCounter = 0;
                }
            } else if (c == '\\') {
                // inside a string the backslash escapes the next character, e.g. '\\' or "\""
                if (quoteCounter != 0)
                    offset++;
            } else if (c == '/') {
                if (quoteCounter == 0) {
                    // "//" outside a string starts a line comment, so braces after it on that line
                    // do not change nestLevel.
                    if (p == '/' && !inBlockComment && !inBlockComment) {
                        inLineComment = true;
                    } else if (p == '*' && inBlockComment) {
                        inBlockComment = false;
                    }
                }
            } else if (c == '*') {
                if (quoteCounter == 0 && p == '/' && !inBlockComment && !inLineComment) {
                    inBlockComment = true;
                }
            } else if (c == '{') {
                if (quoteCounter == 0 && !inBlockComment && !inLineComment)
                    nestLevel++;
            } else if (c == '}') {
                if (quoteCounter == 0 && !inBlockComment && !inLineComment) {
                    // For "function(a){ if (a) { return '}'; } }" the level goes 1, 2, ignores the
                    // quoted brace, drops to 1, then to 0 at the last brace.
                    nestLevel--;

                    if (nestLevel <= 0) {
                        // The substring includes both the keyword and the closing brace.
                        String func = input.substring(startOffset, offset + 1);
                        // Stepping past the brace lets the caller resume right after the function.
                        advance();

                        return func;
                    }
                }
            }

            offset++;
        }

        // Reached when the input ends while nestLevel is still above zero.
        throw new JsonParseException("Missing closing '}' of function body",
                offset, lineNumber + 1, offset - lineStart + 1);
    }

    /**
     * Maps the character after a backslash: quotes, slash and backslash stand for themselves, and
     * 0 marks an unknown escape, which readStringUntil keeps verbatim, so "\q" stays "\q".
     */
    protected char escapeChar(char c) {
        switch (c) {
            case '"':
            case '\'':
            case '/':
            case '\\':
                return c;
            case 'b':
                return '\b';
            case 'f':
                return '\f';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return '\t';
            case 'u':
                // This one's special because it requires 4 chars after as well, and is converted straight to a char
                return 'u';
            default:
                return 0;
        }
    }

    //
    // Internal - lexers (to convert strings into types and knowing when to stop)
    //

    protected String readString() {
        // Expects the offset on the opening quote and returns the decoded content, leaving the
        // offset after the closing quote. Only the same quote character closes, so 'a"b' yields
        // a"b.
        try {
            // double/single quoted strings
            char s = input.charAt(offset);
            if (s != '"' && s != '\'')
                throw new JsonParseException("Illegal string marker",
                        offset, lineNumber + 1, offset - lineStart + 1);

            // Moving past the opening quote first keeps it from being read as the terminator.
            advance();
            return readStringUntil(Character.toString(s)).getFirst();
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable unchanged, so the checked
            // JsonParseException leaves a method that does not declare it.
            throw sneakyThrow(throwable);
        }
    }

    protected char readUnicodeEscape()
            throws JsonParseException {
        StringBuilder b = new StringBuilder();
        char c;
        int chars = 0;

        while (!isEOF() && chars < 4) {
            c = input.charAt(offset);

            // A newline before the fourth digit cuts the escape short, so the count check below
            // reports it.
            if (isNewline(c)) {
                lineNumber++;
                lineStart = offset + 1;
                break;
            }

            if (!isHexDigit(c))
                throw new JsonParseException("Not a unicode",
                        offset, lineNumber + 1, offset - lineStart + 1);

            b.append(c);
            chars++;
            advance();
        }

        if (chars != 4)
            throw new JsonParseException("Incomplete unicode",
                    offset, lineNumber + 1, offset - lineStart + 1);

        int digits;
        try {
            digits = Integer.parseInt(b.toString(), 16);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Couldn't parse unicode value: " + e.getMessage(),
                    offset, lineNumber + 1, offset - lineStart + 1);
        }

        return (char)digits;
    }

    protected Date readDate() {
        // Accepts Date(), Date(value) and Date(year, month, day) with a zero-based month

        try {
            // Whitespace is allowed between the keyword and '(' here, unlike in readIsoDate.
            offset += "Date".length();
            skipWhitespace();

            if (isEOF() || input.charAt(offset) != '(')
                throw new JsonParseException("Missing opening '(')",
                        offset, lineNumber + 1, offset - lineStart + 1);

            advance();
            List<ParsedArgument> args = readArguments();

            DateTime dt = null;

            // A quoted text or a raw token goes through the non-strict parse, so a bare number
            // such as 0 can fall through to epoch milliseconds.
            if (args.size() == 1) {
                // String to construct from
                dt = parseAnyDateTime(args.get(0).value);
            } else if (args.size() == 3) {
                int y, m, d;
                try {
                    y = Integer.parseInt(args.get(0).value);
                } catch (NumberFormatException e) {
                    throw new JsonParseException("Invalid year",
                            offset - 1, lineNumber + 1, offset - lineStart + 1);
                }

                try {
                    m = Integer.parseInt(args.get(1).value);
                } catch (NumberFormatException e) {
                    throw new JsonParseException("Invalid month",
                            offset - 1, lineNumber + 1, offset - lineStart + 1);
                }

                try {
                    d = Integer.parseInt(args.get(2).value);
                } catch (NumberFormatException e) {
                    throw new JsonParseException("Invalid day",
                            offset - 1, lineNumber + 1, offset - lineStart + 1);
                }

                try {
                    // Joda months are 1-based, so Date(2021, 11, 31) becomes December 31 at
                    // midnight in Joda's default zone; month 12 becomes 13, which throws and is
                    // reported as an invalid date.
                    dt = new DateTime(y, m + 1, d, 0, 0, 0);
                } catch (IllegalArgumentException e) {
                    throw new JsonParseException("Invalid date format",
                            offset - 1, lineNumber + 1, offset - lineStart + 1);
                }
            } else if (args.size() == 0) {
                // Current date
                return new Date();
            } else {
                // Two arguments, or more than three, have no meaning here.
                throw new JsonParseException("Illegal number of arguments for Date",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);
            }

            // Couldn't find a match
            if (dt == null)
                throw new JsonParseException("Invalid date format",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);

            return dt.toDate();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Non-strict, so the zone-dependent formats from setZone are tried as well.
     */
    public static DateTime parseAnyDateTime(String input) {
        return parseDateTime(input, false);
    }

    //Checks itself if input is a valid date format and returns a DateTime corresponding
    public static DateTime parseDateTime(String input, boolean strictIso) {
        //Initialize return DateTime
        DateTime dt = null;

        // Formats are tried in a fixed order and the first to parse wins, so text accepted by
        // several formats takes the earliest one's reading; reordering these blocks changes
        // results. Each failure is swallowed as an IllegalArgumentException.
        if (null == dt) {
            try {
                dt = isoDateFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                // We tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = isoDateTimeFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                // We tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = isoWeekFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                // We tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = isoOrdinalFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                // We tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = rfcDateFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                //we tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = rfcTimeFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                //we tried to parse but it didn't work
            }
        }

        if (null == dt) {
            try {
                dt = isoZoneFormat.parseDateTime(input);
            } catch (IllegalArgumentException e) {
                //we tried to parse but it didn't work
            }

        }

        // Strict mode skips the four formatters that setZone rebuilds.
        if (!strictIso) {

            if (null == dt) {
                try {
                    dt = zonedDateFormat.parseDateTime(input);
                } catch (IllegalArgumentException e) {
                    //we tried to parse but it didn't work
                }
            }

            if (null == dt) {
                try {
                    dt = zonedTimeFormat.parseDateTime(input);
                } catch (IllegalArgumentException e) {
                    //we tried to parse but it didn't work
                }
            }

            if (null == dt) {
                try {
                    dt = zonedLongFormat.parseDateTime(input);
                } catch (IllegalArgumentException e) {
                    //we tried to parse but it didn't work
                }
            }

            if (null == dt) {
                try {
                    dt = zonedOffsetFormat.parseDateTime(input);
                } catch (IllegalArgumentException e) {
                    //we tried to parse but it didn't work
                }
            }

        }

        // Last resort is decimal epoch milliseconds, so "86400000" is one day after the epoch;
        // Long.valueOf's NumberFormatException is an IllegalArgumentException and is caught here.
        if (null == dt) {
            try {
                Long millis = Long.valueOf(input);
                dt = new DateTime(millis);
            } catch (IllegalArgumentException e) {
                // we tried to parse but it didn't work
            }
        }

        // Null means nothing matched; readDate and readIsoDate turn it into "Invalid date format".
        return dt;
    }

    /**
     * Expects text that starts with ISODate( and returns null rather than throwing when parsing
     * fails.
     */
    public static Date parseDate(String input) {
        ShellJsonParser p = new ShellJsonParser();
        // Fields are set directly instead of through setInput, so skipIgnored keeps its default
        // and advance skips comments on this path.
        p.offset = 0;
        p.input = input;
        
        try {
            return p.readIsoDate();
        }
        catch (Exception e) {
            return null;
        }
    }

    protected Date readIsoDate() {
        try {
            // No whitespace is allowed between the keyword and '(' here.
            offset += "ISODate".length();
            if (isEOF() || input.charAt(offset) != '(')
                throw new JsonParseException("Missing opening '(')",
                        offset, lineNumber + 1, offset - lineStart + 1);

            advance();
            List<ParsedArgument> args = readArguments();

            // No arguments yields the current time; one argument is parsed strictly, without the
            // zone-dependent formats.
            if (args.size() > 1)
                throw new JsonParseException("Illegal number of arguments for ISODate",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);
            else if (args.size() == 0)
                return new Date();

            DateTime dt = parseDateTime(args.get(0).value, true);

            // Couldn't find a match
            if (dt == null)
                throw new JsonParseException("Invalid date format",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);

            return dt.toDate();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Expects the offset on the opening '/' and returns the compiled pattern with the offset just
     * past the flags; the start position is saved so that compile errors point at the regex
     * itself.
     */
    protected Pattern readRegex()
            throws JsonParseException {
        int startOffset = offset, startLineNumber = lineNumber, startLineStart = lineStart;
        char c = input.charAt(offset);

        if (c != '/')
            throw new JsonParseException("Regex must start with a '/'",
                offset, lineNumber + 1, offset - lineStart + 1);

        offset++;

        if (isEOF())
            throw new JsonParseException("Missing closing '/' for regex",
                offset, lineNumber + 1, offset - lineStart + 1);

        int pos = offset, escapeCounter;
        while ((pos = input.indexOf('/', pos)) != -1) {
            // Count the backslashes right before the '/'; an even count means it is not escaped
            escapeCounter = 0;
            // For /a\/b/ the middle '/' has one backslash before it, so it is escaped and the
            // search goes on; for /a\\/ there are two, so it closes and the body is a\\. The
            // backward count stops at the opening '/' at the latest, because that character is not
            // a backslash.
            while (input.charAt(pos - escapeCounter - 1) == '\\') {
                escapeCounter++;
            }

            if ((escapeCounter % 2) == 0)
                break;

            pos++;
        }

        if (pos == -1)
            throw new JsonParseException("Missing closing '/' for regex",
                offset, lineNumber + 1, offset - lineStart + 1);

        String regex = input.substring(offset, pos);

        int flags = 0;

        // skipTo counts newlines inside the regex body while moving past the closing '/'.
        skipTo(pos + 1);

        char curchar;
        int internalflag;

        // Read the trailing flags; letters without a flag value are skipped
        while (!isEOF()) {
            curchar = input.charAt(offset);

            internalflag = RegexFlags.getFlagValue(curchar);

            // A nonzero value from RegexFlags is ORed into the Pattern flags, so repeated flags do
            // no harm.
            if (internalflag != 0) {
                flags |= internalflag;
            } else if (curchar != 'g' && "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(curchar) < 0) {
                if (isNewline(curchar)) {
                    lineNumber++;
                    lineStart = offset + 1;
                }

                break;
            }
            advance();
        }

        try {
            // This catch has to precede the IllegalArgumentException one, because
            // PatternSyntaxException is a subclass of it; only syntax errors come with a
            // description.
            return Pattern.compile(TextUtils.normalizeRegex(regex), flags);
        } catch (PatternSyntaxException | StringIndexOutOfBoundsException e) {
            throw new JsonParseException("The provided pattern is not valid: "
                    + ((e instanceof PatternSyntaxException) ? ((PatternSyntaxException)e).getDescription() : ""),
                    startOffset, startLineNumber + 1, startOffset - startLineStart + 1);
        } catch (IllegalArgumentException iae) {
            throw new JsonParseException("Could not compile regex",
                startOffset, startLineNumber + 1, startOffset - startLineStart + 1);
        }
    }

    /**
     * Exactly one argument, quoted or not: NumberInt(5) and NumberInt("5") both give 5, while 5.0
     * and 2147483648 are rejected.
     */
    protected Integer readNumberInt()
            throws JsonParseException {
        offset += "NumberInt".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(')
            throw new JsonParseException("Expecting a '(' for NumberInt",
                    offset, lineNumber + 1, offset - lineStart + 1);

        advance();
        List<ParsedArgument> args = readArguments();

        if (args.size() == 0)
            throw new JsonParseException("Missing parameter for NumberInt",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);
        else if (args.size() > 1)
            throw new JsonParseException("Too many parameters",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);

        try {
            return Integer.parseInt(args.get(0).value);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Illegal value for NumberInt",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Mirrors readNumberInt with long range, so NumberLong("9223372036854775807") fits but a
     * decimal like 1.5 is rejected.
     */
    protected Long readNumberLong()
            throws JsonParseException {
        offset += "NumberLong".length();
        skipWhitespace();
        if (isEOF() || input.charAt(offset) != '(')
            throw new JsonParseException("Expecting a '(' for NumberLong",
                    offset, lineNumber + 1, offset - lineStart + 1);

        advance();
        List<ParsedArgument> args = readArguments();

        if (args.size() == 0)
            throw new JsonParseException("Missing parameter for NumberLong",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);
        else if (args.size() > 1)
            throw new JsonParseException("Too many parameters",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);

        try {
            return Long.parseLong(args.get(0).value);
        } catch (NumberFormatException e) {
            throw new JsonParseException("Illegal value for NumberLong",
                    offset - 1, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Exactly one argument; quoted and unquoted forms take different conversion paths below.
     */
    protected Decimal128 readNumberDecimal() {
        try {
            offset += "NumberDecimal".length();
            skipWhitespace();
            if (isEOF() || input.charAt(offset) != '(')
                throw new JsonParseException("Expecting a '(' for NumberDecimal",
                        offset, lineNumber + 1, offset - lineStart + 1);

            advance();
            List<ParsedArgument> args = readArguments();

            if (args.size() == 0)
                throw new JsonParseException("Missing parameter for NumberDecimal",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);
            else if (args.size() > 1)
                throw new JsonParseException("Too many parameters",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);

            try {
                ParsedArgument d = args.get(0);
                // A quoted value keeps its exact digits.
                if (d.isString) {
                    return Decimal128.parse(d.value);
                }

                // An unquoted value goes through a double, so NumberDecimal(1) becomes 1.0 and
                // 12345678901234567890 becomes 1.2345678901234567E19.
                return Decimal128.parse(Double.toString(Double.parseDouble(d.value)));
            } catch (NumberFormatException e) {
                throw new JsonParseException("Illegal value for NumberDecimal",
                        offset - 1, lineNumber + 1, offset - lineStart + 1);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    protected Object readNumber()
            throws JsonParseException {
        // Returns a Double, an Integer or a Long depending on the token's text and on longNumbers.
        int oldOffset = offset;

        // Reading is greedy over number characters, so "1-2" is taken as one token and then fails
        // to parse.
        skipNumeric();
        String val = input.substring(oldOffset, offset);

        try {
            // Any exponent form is a Double, even when longNumbers is set.
            if (val.contains("e") || val.contains("E"))
                return Double.parseDouble(val);

            // "42" gives Integer 42, "3000000000" gives Long because it exceeds the int range, and
            // "1.5" gives Double.
            if (longNumbers) {
                if (val.contains(".")) {
                    return Double.parseDouble(val);
                } else {
                    long longVersion = Long.parseLong(val);

                    if (longVersion > Integer.MAX_VALUE || longVersion < Integer.MIN_VALUE)
                        return longVersion;

                    return (int) longVersion;
                }
            } else
                return Double.parseDouble(val);
        } catch (NumberFormatException e) {
            // The reported position is the end of the token.
            throw new JsonParseException("Illegal number value",
                    offset, lineNumber + 1, offset - lineStart + 1);
        }
    }

    /**
     * Stops at the first character outside the number set without checking the order of signs,
     * dots or exponents.
     */
    protected void skipNumeric() {
        char c;
        int len = input.length();

        while (offset < len) {
            c = input.charAt(offset);
            if (isNewline(c)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            if (!isNumeric(c))
                break;

            advance();
        }
    }

    /**
     * Returns the key and consumes the colon after it, or returns null when only whitespace
     * remains.
     */
    protected String readFieldName() {
        try {
            // Field names have to be quoted if they are fieldnames in dot notation
            skipWhitespace();
            if (isEOF())
                return null;

            String end;
            char c;
            c = input.charAt(offset);

            if (c == '"' || c == '\'') {
                if (c == '\'') {
                    end = "'";
                } else {
                    end = "\"";
                }

                advance();
            } else {
                // an unquoted key ends at the colon, a blank or the closing brace
                end = ": \t\r\n}";
            }

            // The pair holds the key text and the terminator character that stopped the scan.
            Pair<String, Character> ret = readStringUntil(end);
            // A dotted key such as a.b must be quoted; the quoted form "a.b" is accepted.
            if (ret.getFirst().indexOf('.') >= 0) {
                if (!end.equals("'") && !end.equals("\"")) {
                    throw new JsonParseException("Field names in dot notation need to be in quotes",
                            offset, lineNumber + 1, offset - lineStart + 1);
                }
            }

            // For input like {a} the unquoted key stops at the brace with no value.
            if (ret.getSecond() == '}')
                throw new JsonParseException("Detected key without value",
                        offset, lineNumber + 1, offset - lineStart + 1);
            else if (ret.getSecond() != ':') {
                // The key ended at whitespace or at its closing quote, so the colon may follow
                // after whitespace, as in a : 1 or "a" :1.
                skipWhitespace();

                if (isEOF() || input.charAt(offset) != ':')
                    throw new JsonParseException("Expected a ':' after key",
                            offset, lineNumber + 1, offset - lineStart + 1);

                advance();
            }

            return ret.getFirst();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Replaces this parser's input; with an empty terminator set it decodes escapes up to the end
     * without an unterminated error, so say \"hi\" becomes say "hi".
     */
    public String unquote(String input) {
        setInput(input);
        return readStringUntil("").getFirst();
    }



    //
    // Internal - general lexers
    //

    protected Pair<String, Character> readStringUntil(String end) {
        // Scans from the offset, decoding backslash escapes, until any character of end, which is
        // consumed and returned with the text. An escaped terminator does not stop the scan, so
        // with end set to a double quote the text a\"b" yields a"b.
        try {
            StringBuilder builder = new StringBuilder();
            char c;
            int i1;

            while (!isEOF()) {
                c = input.charAt(offset);

                if (isNewline(c)) {
                    lineNumber++;
                    lineStart = offset + 1;
                }

                if (c == '\\') {
                    advance();

                    if (isEOF())
                        throw new JsonParseException("Unterminated string",
                                offset, lineNumber + 1, offset - lineStart + 1);

                    c = escapeChar(input.charAt(offset));

                    // An unknown escape keeps both the backslash and the character.
                    if (c == 0) {
                        builder.append('\\').append(input.charAt(offset));
                        advance();
                    } else if (c == 'u') {
                        // Steps past the 'u' so readUnicodeEscape starts on the first digit.
                        advance();
                        builder.append(readUnicodeEscape());
                    } else {
                        if (isNewline(c)) {
                            lineNumber++;
                            lineStart = offset + 1;
                        }

                        builder.append(c);
                        advance();
                    }
                    // Skipping the terminator check ensures an escaped character never ends the
                    // string.
                    continue;
                }

                if ((i1 = end.indexOf(c)) >= 0) {
                    advance();
                    return new Pair<>(builder.toString(), end.charAt(i1));
                }

                builder.append(c);
                advance();
            }

            // Running out of input is an error unless the terminator set is empty, as in unquote.
            if (!end.isEmpty())
                throw new JsonParseException("Unterminated string",
                        offset, lineNumber + 1, offset - lineStart + 1);

            return new Pair<>(builder.toString(), (char)0);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }



    //
    // Internal - function arguments
    //

    protected List<ParsedArgument> readArguments()
            throws JsonParseException {
        // Called with the offset after '(' and consumes the closing ')'. Commas are optional and
        // repeats are skipped: (1,,2) and (1 2) both give two arguments, and () gives an empty
        // list.
        ArrayList<ParsedArgument> arguments = new ArrayList<ParsedArgument>();
        char c;

        while (!isEOF()) {
            this.skipWhitespace();

            if (isEOF())
                throw new JsonParseException("Missing closing ')'",
                        offset, lineNumber + 1, offset - lineStart + 1);

            c = input.charAt(offset);

            if (c == ',') {
                advance();
                continue; // Skip the separator
            } else if (c == ')') {
                advance();
                return arguments; // Arguments read
            } else
                arguments.add(readArgument());
        }

        // Reached when a quoted argument ends the input, as in ("a".
        throw new JsonParseException("Expecting closing ')'",
                offset, lineNumber + 1, offset - lineStart + 1);
    }

    protected ParsedArgument readArgument()
            throws JsonParseException {
        // From readArguments the current character is never ',', ')' or whitespace, so a raw value
        // has at least one character.
        this.skipWhitespace();
        if (isEOF())
            throw new JsonParseException("Unexpected end of JSON text",
                    offset, lineNumber + 1, offset - lineStart + 1);

        ParsedArgument arg = new ParsedArgument();
        char c = input.charAt(offset);

        if (c == '"' || c == '\'') {
            // String
            arg.isString = true;
            arg.value = readString();
        } else {
            // Not a string
            arg.isString = false;

            int startOffset = offset;
            // The raw token stops at a comma, a ')' or whitespace and leaves that character for
            // readArguments.
            skipUntil("," + ')' + getWhiteSpace());

            // A raw token must be followed by something, so "(5" at the end of input fails.
            if (isEOF())
                throw new JsonParseException("Unexpected end of function argument",
                        offset, lineNumber + 1, offset - lineStart + 1);

            arg.value = input.substring(startOffset, offset);
        }

        return arg;
    }

    /**
     * Drops the outer quotes only when the first and last characters are the same quote: 'ab'
     * becomes ab, while "ab' and a lone quote are returned unchanged.
     */
    protected String stripQuotes(String input) {
        char c = input.charAt(0);
        if (input.length() < 2)
            return input;

        if (c != '"' && c != '\'')
            return input;

        if (input.charAt(input.length() - 1) != c)
            return input;

        return input.substring(1, input.length() - 1);
    }



    //
    // Internal - numeric definitions
    //

    protected static final String getWhiteSpace() {
        // The same set serves isWhiteSpace and the raw-argument delimiters in readArgument.
        return " \t\n\f\r";
    }

    protected static boolean isWhiteSpace(char c) {
        return getWhiteSpace().indexOf(c) >= 0;
    }

    protected static boolean isNumeric(char c) {
        return ("0123456789+-.eE".indexOf(c) >= 0);
    }

    protected static boolean isHexDigit(char c) {
        return ("0123456789abcdefABCDEF".indexOf(c) >= 0);
    }

    /**
     * Only '\n' counts, so "\r\n" advances the line once and a lone '\r' does not.
     */
    static boolean isNewline(char c) {
        return c == '\n';
    }



    //
    // Internal - input changers
    //

    protected void skipWhitespace() {
        // Stops on the first non-whitespace character without consuming it, counting newlines
        // along the way.
        while (!isEOF()) {
            char c = input.charAt(offset);
            if (isNewline(c)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            if (!isWhiteSpace(c))
                break;

            advance();
        }
    }

    /**
     * Leaves the stopping character unconsumed, or stops at the end of input when none of the
     * characters appears.
     */
    protected void skipUntil(String chars) {
        while (!isEOF()) {
            char c = input.charAt(offset);

            if (isNewline(c)) {
                lineNumber++;
                lineStart = offset + 1;
            }

            if (chars.indexOf(c) >= 0)
                break;

            advance();
        }
    }

    /**
     * Also true when a direct offset increment has gone past the end.
     */
    protected boolean isEOF() {
        return offset >= input.length();
    }

    /**
     * Moves forward only: a target below the current offset does nothing, and one past the end
     * stops at the length. It steps without advance, so comments and quotes are not tracked.
     */
    protected void skipTo(int offset) {
        try {
            int length = input.length();

            // A parser whose offset is still the initial -1 ends up here.
            if (this.offset < 0)
                throw new JsonParseException("Illegal state",
                        this.offset, lineNumber + 1, this.offset - lineStart + 1);

            while (this.offset < offset && this.offset < length) {
                if (isNewline(input.charAt(this.offset))) {
                    lineNumber++;
                    lineStart = this.offset + 1;
                }

                this.offset++;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Moves one character and, when skipIgnored is set, keeps moving over comments until a
     * character that counts is reached.
     */
    protected void advance() {
        // This contains lexer code for advancing and ignoring comments

        int len = input.length();

        offset += 1;

        // Turns the initial -1 into 0.
        if (offset < 0)
            offset = 0;

        if (!skipIgnored)
            return;

        while (offset < len) {
            char c0 = input.charAt(offset);
            char c1 = (char) (((offset + 1) < len) ? input.charAt(offset + 1) : 0);

            // A line comment ends with the offset on its newline, which becomes the current
            // character.
            if (inLineComment) {
                if (isNewline(c0)) {
                    inLineComment = false;
                    break;
                }
            } else if (inBlockComment) {
                if (c0 == '*' && c1 == '/') {
                    inBlockComment = false;
                    offset++;
                } else if (isNewline(c0)) {
                    lineNumber++;
                    lineStart = offset + 1;
                }
            } else if (quoteChar != 0) {
                // Inside a string each character is returned one by one; an unescaped matching
                // quote closes the string.
                if (c0 == quoteChar && !isEscaped()) {
                    quoteChar = 0;
                }
                break;
            } else if (c0 == '"' && !isEscaped()) {
                quoteChar = '"';
                break;
            } else if (c0 == '\'' && !isEscaped()) {
                quoteChar = '\'';
                break;
            } else if (c0 == '/' && c1 == '/' && !isEscaped()) {
                // The two "//" characters are consumed before the comment's content is walked.
                offset++;
                inLineComment = true;
            } else if (c0 == '/' && c1 == '*' && !isEscaped()) {
                offset++;
                inBlockComment = true;
            } else
                break;

            offset++;
        }
    }



    //
    // Internal - escapes
    //

    private boolean isEscaped() {
        // Counts the backslashes directly before the offset: for \" there is one, so it is
        // escaped, and for \\" there are two, so it is not.
        int escapes = 0;

        for (int i = offset - 1; i >= 0; i--) {
            if (input.charAt(i) == '\\')
                escapes++;
            else
                break;
        }

        return escapes % 2 == 1;
    }

    /**
     * The cast to T is erased at runtime, so the throwable leaves with its original type even when
     * it is checked; callers write throw sneakyThrow(...) so the compiler treats that path as
     * ending, and no RuntimeException is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
