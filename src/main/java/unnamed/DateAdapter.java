/*
 * Registers the MongoDB.Bson, System and System.Globalization imports that the emitted call uses.
 * The date is formatted with ShellValueAdapter.isoDateFormat and placed inside a
 * DateTime.ParseExact call.
 */
package unnamed;

import java.util.Date;

/**
 * Writes a Date as a C# BsonDateTime parsed from its formatted string.
 */
class DateAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    DateAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        Date dateValue = (Date)value;
        context.addImport("MongoDB.Bson");
        context.addImport("System");
        context.addImport("System.Globalization");
        // The C# pattern given to ParseExact has to match the text isoDateFormat produces, or the
        // generated C# fails when it runs.
        append(text, "new BsonDateTime(DateTime.ParseExact(" 
                + context.quote(ShellValueAdapter.isoDateFormat.format(dateValue)) 
                + ", \"yyyy-MM-dd HH:mm:ss.fffzzz\", CultureInfo.InvariantCulture))");
    }
}
