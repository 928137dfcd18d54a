package unnamed;

/**
 * Creates the outputs of the JSON writer sets made by {@link JsonFactory}.
 */
final class ConfigFactory {

  private ConfigFactory() {
  }

  /** Multiline output: a "\n" line break and four spaces per indent level. */
  static CodeWriterBase portableWriter() {
    // Each call builds a new writer, so callers never share one.
    return new CodeWriterBase("\n", "    ");
  }

  /** Single-line output: line breaks and indents are left out. */
  static CodeWriterBase readableWriter() {
    return new CodeWriterBase("", "");
  }
}
