/*
 * Writes a date in shell form ISODate("<timestamp>"), converting the value with the application
 * time zone, which is read at each call.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class ISODateShellWriter extends ScalarEncoder {

    private final DateTimeFormatter formatter = DateFormatFactory.isoOffsetMillisFormatter();

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        // ISODate(<string>)
        append(builder, "ISODate(\"");
        DateTime dTime = DateFormatFactory.toDateTime(value, AppSettings.getInstance().getTimeZone());
        append(builder, formatter.print(dTime));
        append(builder, "\")");
    }
}
