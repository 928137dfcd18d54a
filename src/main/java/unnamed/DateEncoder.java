/*
 * Writes Java source that rebuilds a Date by parsing its formatted text, registering the imports
 * the emitted expression needs.
 */
package unnamed;

import java.util.Date;

class DateEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param formatter Var formatter to track imports.
     */
    DateEncoder(JavaValueFormatter formatter) {

        writer = formatter;
    }

    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        Date date = (Date) value;

        writer.addImport("java.text.SimpleDateFormat");
        writer.addImport("java.text.ParseException");
        writer.addStaticImport("ParseException");

        // The quoted text comes from JavaValueFormatter.DATE_FORMAT but is parsed by the emitted
        // pattern, so both formats must agree for the generated code to run.
        append(text, "new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSSZ\").parse("
                + writer.quote(JavaValueFormatter.DATE_FORMAT.format(value))
                + ")");
    }

    /** Formatter reference. */
    final JavaValueFormatter writer;
}
