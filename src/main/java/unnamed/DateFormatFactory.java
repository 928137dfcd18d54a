package unnamed;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Builds Joda formatters; every zone argument is resolved through getZone.
 */
public abstract class DateFormatFactory {

    /** Zone id meaning UTC. */
    public static final String UTC_ZONE_ID = "UTC";

    /** Zone id meaning the system's default time zone. */
    public static final String LOCAL_ZONE_ID = "Local Time Zone";


    /**
     * Short date, medium time formatter of the default locale with a four digit year.
     * @param timeOptions time zone id, see {@link #getZone(String)}.
     * @return the formatter.
     */
    public static DateTimeFormatter dateTimeNoMillisFormatter(String timeOptions) {
        // "S" selects a short date and "M" a medium time; a null locale selects the default
        // locale.
        String pattern = DateTimeFormat.patternForStyle("SM", null);
        if (!pattern.contains("yyyy")) {
            // Widens a two digit year, e.g. "M/d/yy h:mm:ss a" becomes "M/d/yyyy h:mm:ss a";
            // skipped when four digits are already present.
            pattern = pattern.replace("yy", "yyyy");
        }
        return DateTimeFormat.forPattern(pattern).withZone(getZone(timeOptions));
    }

    /**
     * Short date formatter of the default locale with a four digit year, no time included.
     * @param timeOptions time zone id, see {@link #getZone(String)}.
     * @return shortDateFormatter - no time included
     */
    public static DateTimeFormatter shortDateFormatter(String timeOptions) {
        String pattern = DateTimeFormat.patternForStyle("S-", null);
        if (!pattern.contains("yyyy")) {
            pattern = pattern.replace("yy", "yyyy");
        }
        return DateTimeFormat.forPattern(pattern).withZone(getZone(timeOptions));
    }

    /** Short date, medium time formatter of the default locale with a four digit year,
     * adding milliseconds if not present.
     * @param configZone time zone id, see {@link #getZone(String)}.
     * @return dtf type formatter
     */
    public static DateTimeFormatter dateTimeMillisFormatter(String configZone) {
        String pattern = DateTimeFormat.patternForStyle("SM", null);
        if (!pattern.contains("yyyy")) {
            pattern = pattern.replace("yy", "yyyy");
        }
        if (!pattern.contains(".S")) {
            // Adds milliseconds after the seconds, e.g. "h:mm:ss a" becomes "h:mm:ss.SSS a".
            pattern = pattern.replace("ss", "ss.SSS");
        }
        return DateTimeFormat.forPattern(pattern).withZone(getZone(configZone));
    }

    /**
     * Short date, medium time formatter of the default locale with a four digit year,
     * with no seconds or milliseconds.
     *
     * @param timeSettings time zone id, see {@link #getZone(String)}.
     * @return formatter
     */
    public static DateTimeFormatter dateTimeSecondsFreeFormatter(String timeSettings) {
        String pattern = DateTimeFormat.patternForStyle("SM", null);
        if (!pattern.contains("yyyy")) {
            pattern = pattern.replace("yy", "yyyy");
        }
        // remove the milliseconds
        if (pattern.contains(".S")) {
            // Removes only the dot and one letter, so ".SSS" leaves "SS" for the next step.
            pattern = pattern.replace(".S", "");
        }

        if (pattern.contains("S")) {
            // Removes every remaining S; it must run after the ".S" step so that no stray dot is
            // left behind.
            pattern = pattern.replace("S", "");
        }

        // remove the seconds
        if (pattern.contains(":ss")) {
            // Drops the seconds, e.g. "h:mm:ss a" becomes "h:mm a".
            pattern = pattern.replace(":ss", "");
        }

        if (pattern.contains(".ss")) {
            pattern = pattern.replace(".ss", "");
        }

        return DateTimeFormat.forPattern(pattern).withZone(getZone(timeSettings));
    }


    /**
     * Format conforms to ISO 8601 with milliseconds and a literal Z, in UTC, e.g.
     * <code>2013-07-03T00:26:00.000Z</code>.
     *
     * <p>Will <strong>not</strong> be locale specific.
     *
     * @return the formatter.
     */
    public static DateTimeFormatter isoUtcMillisZFormatter() {
        // The literal 'Z' is only correct because the zone is fixed to UTC.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC();
    }

    /**
     * Formats to ISO 8601 UTC with a literal Z.
     *
     * @return the formatter.
     */
    public static DateTimeFormatter isoUtcFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZoneUTC();
    }

    public static DateTimeFormatter isoUtcNoZoneFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss").withZoneUTC();
    }

    /** No Z. */
    public static DateTimeFormatter isoUtcMillisFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZoneUTC();
    }

    //------------------------ Parsers / formatters ------------------------------//


    /**
     * Format conforms to ISO 8601 with milliseconds and time offset.  For instance, if +10:00 then here is a
     * sample:
     * <ul>
     * <li>2014-08-11T14:06:26.883+1000</li>
     * </ul>
     *
     * @return the parser/formatter.
     */
    public static DateTimeFormatter isoOffsetMillisFormatter() {
        // Parsed values keep the offset from the text instead of being converted to the default
        // zone.
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withOffsetParsed();
    }

    /**
     * Format conforms to ISO 8601 with time offset.  For instance, if +10:00 then here is a sample:
     * <ul>
     * <li>2014-08-11T14:06:26+1000</li>
     * </ul>
     * <p>
     * This can be used to parse a date to determine the offset.
     *
     * @return the parser/formatter.
     */
    public static DateTimeFormatter isoOffsetFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed();
    }

    /**
     * ISO 8601 date in UTC, without time.
     *
     * @return the parser/formatter.
     */
    public static DateTimeFormatter isoDateFormatter() {
        return DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC();
    }



    /**
     * Format conforms to <code>dd MMM yyyy</code> e.g. <code>03 Dec 2014</code>
     *
     * @return parser/formatter
     */
    public static DateTimeFormatter dayMonthYearFormatter() {
        return DateTimeFormat.forPattern("dd MMM yyyy").withZoneUTC();
    }

    /**
     * Format conforms to RFC 822.  For instance
     * <ul>
     * <li>Tue, 01 Jul 2014 23:22:51 +0000</li>
     * <li>Mon, 25 Aug 2014 16:42:17 +1000</li>
     * </ul>
     *
     * @return parser/formatter
     */
    public static DateTimeFormatter rfc822Formatter() {
        // English locale so day and month names such as "Tue" and "Jul" parse regardless of the
        // default locale.
        return DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.ENGLISH).withOffsetParsed();
   }

   /** Creates a date time for an instant in the given zone.
    *
   * @param instant milliseconds since the epoch
   * @param timeZoneId UTC_ZONE_ID, LOCAL_ZONE_ID or a zone id.
   * @return the date time
   */
    public static DateTime toDateTime(long instant, String timeZoneId) {
        return new DateTime(instant, getZone(timeZoneId));
    }

    /** Creates a date time for an instant in the given zone.
     *
     * @param instant an object Joda can convert to an instant
     * @param timeZoneId UTC_ZONE_ID, LOCAL_ZONE_ID or a zone id.
     * @return the date time
     */
     public static DateTime toDateTime(Object instant, String timeZoneId) {
         return new DateTime(instant, getZone(timeZoneId));
     }

    /** Converts a UTC_ZONE_ID or LOCAL_ZONE_ID to an actual zone, or return UTC if zone is empty
     * or an invalid zone stored application configs.
     *
     * @param timeZoneId UTC_ZONE_ID, LOCAL_ZONE_ID or a zone id.
    */
    public static DateTimeZone getZone(String timeZoneId) {
        // A null id throws here; callers must pass a non-null value.
        if (timeZoneId.equals(UTC_ZONE_ID))
            return DateTimeZone.UTC;

        if (timeZoneId.equals(LOCAL_ZONE_ID))
            return DateTimeZone.getDefault();

        try {
            // Unknown ids fall back to UTC instead of failing.
            return DateTimeZone.forID(timeZoneId);
        } catch (IllegalArgumentException e) {
            // unknown zone id
            return DateTimeZone.UTC;
        }
    }
}
