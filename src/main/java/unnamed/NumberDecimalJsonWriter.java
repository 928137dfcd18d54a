/*
 * Writes a decimal number as JSON with its toString text quoted, appending directly to the
 * builder.
 */
package unnamed;

class NumberDecimalJsonWriter extends ScalarEncoder {
    @Override
    public void write(Object object, StringBuilder builder, ProjectionStyle ds) {
        // { "$numberDecimal" : "<value>" }
        builder.append("{ \"$numberDecimal\" : \"");
        builder.append(object.toString());
        builder.append("\" }");
    }
}
