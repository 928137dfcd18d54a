/*
 * Writes a Long as a Java literal with an L suffix, so 42 becomes 42L and compiles as a long.
 */
package unnamed;

class LongValueWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    LongValueWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Long l = (Long) o;
        write(writer, l.toString() + 'L');
    }
}
