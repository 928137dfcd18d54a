/*
 * Writes an Integer as Java source in its decimal toString form, with no suffix or import.
 */
package unnamed;

class IntegerValueWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    IntegerValueWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Integer i = (Integer) o;
        write(writer, i.toString());
    }
}
