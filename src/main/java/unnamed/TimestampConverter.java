/*
 * Supplies the instant parsing that the base converter relies on. Strings in the given millisecond
 * pattern are parsed as UTC, SQL timestamps are converted directly, and any other value yields an
 * empty result.
 */
package unnamed;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Optional;
import java.util.TimeZone;

class TimestampConverter extends AbstractValueConverter
{
    @Override
    protected Optional parseInstant(Object value)
    {
        // A new format is built on every call because SimpleDateFormat is not thread-safe; fixing
        // it to UTC keeps zone-less text from shifting with the JVM default zone.
        final SimpleDateFormat format = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss.SSS"));
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Instant instant;
        if (value instanceof String) {
            try {
                instant = format.parse(((String)value)).toInstant();
            } catch (ParseException e) {
                // Text that cannot be parsed gives an empty result instead of an error.
                return Optional.empty();
            }
        } else if (value instanceof Timestamp) {
            instant = ((Timestamp)value).toInstant();
        } else {
            return Optional.empty();
        }

        return Optional.of(instant);
    }
}
