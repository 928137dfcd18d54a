/*
 * Converts strings for editing: shown text is Java-escaped, and edited text is unquoted by the
 * shell JSON parser.
 */
package unnamed;

public class StringValueConverter2 extends ValueEditor {

  private static ShellJsonParser parser = new ShellJsonParser();

  @Override
  public String getValue(String text) {
    return parser.unquote(text);
  }

  public String setValue(String value) {
    return StringEscapers.JAVA_ESCAPER.escape(value);
  }

  @Override
  public String formatValue(Object value) {
    return setValue((String) value);
  }
}
