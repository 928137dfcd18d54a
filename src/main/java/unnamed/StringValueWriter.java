/*
 * Writes a String as a literal using the formatter's quote method, which decides the escaping and
 * the delimiters.
 */
package unnamed;

class StringValueWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    StringValueWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        String s = (String) o;
        write(writer, context.quote(s));
    }
}
