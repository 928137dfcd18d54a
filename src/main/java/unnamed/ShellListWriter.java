/*
 * Renders a sized container in one of two layouts: inline square brackets for the sort clause
 * style, and otherwise a brace block with each item on its own indented line. Items are written
 * through the shared value writer. The running index puts a separator only between items and never
 * after the last one.
 */
package unnamed;

class ShellListWriter extends ContainerConverter {

  final JavaScriptValueCodecs generator;

  public ShellListWriter(JavaScriptValueCodecs generator, ValueWriter writer, IterableWrapperFactory wrapper) {
    super(generator, writer, wrapper);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    SizedIterable list = findContainer(value);
    // Two items give [ a, b ]; an empty container gives [] with no padding.
    if (style == ProjectionStyle.SORT_CLAUSE) {
      append(builder, "[");
      if (list.getSize() > 0) {
        append(builder, " ");
      }
      int index = 0;
      for (Object value2 : list) {
        writeValue(value2, builder, style);
        index++;
        if (index < list.getSize()) {
          append(builder, ", ");
        }
      }
      if (list.getSize() > 0) {
        append(builder, " ");
      }
      append(builder, "]");
    } else {
      append(builder, "{");
      if (list.getSize() > 0) {
        indent();
        generator.flushLine(builder);
      }
      int index = 0;
      for (Object value2 : list) {
        writeValue(value2, builder, style);
        index++;
        if (index < list.getSize()) {
          append(builder, ",");
          generator.flushLine(builder);
        }
      }
      // Outdenting before the flush puts the closing brace back at the outer depth; an empty
      // container prints {} on one line.
      if (list.getSize() > 0) {
        outdent();
        generator.flushLine(builder);
      }
      append(builder, "}");
    }
  }
}
