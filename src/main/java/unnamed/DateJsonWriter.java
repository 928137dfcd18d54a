/*
 * Writes a date as a JSON "$date" object that holds a quoted timestamp string.
 */
package unnamed;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

class DateJsonWriter extends ScalarEncoder {

    private final DateTimeFormatter formatter = DateFormatFactory.isoOffsetMillisFormatter();

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        // { "$date" : "<iso-timestamp>" }

        append(builder, "{ \"$date\" : ");

        append(builder, "\"");
        // The application time zone is read on every call, so a changed setting applies to the
        // next date written.
        DateTime dTime = DateFormatFactory.toDateTime(value, AppSettings.getInstance().getTimeZone());
        append(builder, formatter.print(dTime));
        append(builder, "\"");
        append(builder, " }");
    }
}
