package unnamed;

/**
 * Base of the value writers: writes one kind of value into a StringBuilder through the output
 * ({@link CodeWriterBase}) that the owning adapter hands in when the writer is registered. The
 * output keeps the indentation, the line breaks and the output mode.
 * <p>
 * A writer implements one of writeTo, write, translate or writeValue; each of them, unless
 * overridden, hands the value on to the next one in that order.
 */
public abstract class ScalarEncoder<T> implements ValueWriter {

  private CodeWriterBase output;

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    write(value, builder, style);
  }

  public void write(Object value, StringBuilder builder, ProjectionStyle style) {
    translate(value, builder, style);
  }

  public void translate(Object value, StringBuilder builder, ProjectionStyle style) {
    writeValue(value, builder, style);
  }

  protected void writeValue(Object value, StringBuilder builder, ProjectionStyle style) {
    // Reached only when a subclass overrides none of writeTo, write, translate and writeValue.
    throw new UnsupportedOperationException(getClass().getName() + " implements no write method");
  }

  @Override
  public String serialize(Object value) {
    StringBuilder builder = new StringBuilder();
    // serialize always writes with style NONE.
    writeTo(value, builder, ProjectionStyle.NONE);
    return builder.toString();
  }

  @Override
  public void setOutput(CodeWriterBase output) {
    this.output = output;
  }

  /**
   * A writer used on its own, outside any adapter, writes through a multiline writer of its own.
   */
  @Override
  public CodeWriterBase getOutput() {
    if (output == null) {
      // Created once and kept, so later calls share the same indentation state.
      output = ConfigFactory.portableWriter();
    }
    return output;
  }

  protected void append(StringBuilder builder, String text) {
    // Text goes through the output, which handles indentation and line breaks, not straight into
    // the builder.
    getOutput().write(builder, text);
  }

  protected void write(StringBuilder builder, String text) {
    append(builder, text);
  }

  // ---- indentation of code writers: the level applies to the lines the output breaks

  protected void indent() {
    getOutput().indent();
  }

  protected void outdent() {
    getOutput().outdent();
  }

  /**
   * unindent and outdent do the same thing.
   */
  protected void unindent() {
    getOutput().outdent();
  }

  // ---- indentation of JSON writers: line breaks and indents are written explicitly

  protected void increaseIndent() {
    // increaseIndent and decreaseIndent forward to the same output calls as indent and outdent.
    getOutput().indent();
  }

  protected void decreaseIndent() {
    getOutput().outdent();
  }

  protected void newLine(StringBuilder builder) {
    getOutput().newLine(builder);
  }

  protected void indent(StringBuilder builder) {
    getOutput().indent(builder);
  }

  /**
   * State saving is forwarded to the output; every pushState needs its popState.
   */
  protected void pushState() {
    getOutput().pushState();
  }

  protected void popState() {
    getOutput().popState();
  }

  /**
   * Escape suppression is kept by the output; begin and end calls go in pairs.
   */
  protected void beginEscapeSuppression() {
    getOutput().beginEscapeSuppression();
  }

  protected void endEscapeSuppression() {
    getOutput().endEscapeSuppression();
  }
}
