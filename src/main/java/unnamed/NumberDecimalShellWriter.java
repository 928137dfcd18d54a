/*
 * Writes a decimal number in shell form, with its toString text inside quotes.
 */
package unnamed;

class NumberDecimalShellWriter extends ScalarEncoder {
    @Override
    public void write(Object object, StringBuilder builder, ProjectionStyle ds) {
        // NumberDecimal("<value>")
        append(builder, "NumberDecimal(\"");
        append(builder, object.toString());
        append(builder, "\")");
    }
}
