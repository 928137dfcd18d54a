/*
 * Converts between booleans and the text of a bound field, and offers completion proposals for
 * common literals. Formatting remembers the last non-null value. Parsing falls back to that value
 * when the text is neither a true nor a false literal, so unrecognized input keeps the boolean
 * shown before.
 */
package unnamed;

import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Text;

public class BooleanValueConverter extends ValueEditor {

  private static final BooleanLiteralParser literalParser = new BooleanLiteralParser();

  private String[] booleanStrings = new String[]{"true", "false", "yes", "no"};
  private boolean lastBoolean;

  private Text text;

  @Override
  public void bindText(Text text) {
    super.bindText(text);
    this.text = text;
    new ContentAssistAdapter(text, new TextContentAdapter(), booleanStrings);
  }

  public Boolean parseBoolean(String text) {
    if (null == text) {
      return false;
    }
    final String input = text.toLowerCase();
    if (literalParser.isTrueLiteral(input)) {
      return true;
    }
    else if (literalParser.isFalseLiteral(input)) {
      return false;
    }
    else {
      // Example: after formatting TRUE, typing "maybe" gives true.
      return lastBoolean;
    }
  }

  public String formatBoolean(Boolean bool) {
    String text = "false";
    if (bool != null) {
      lastBoolean = bool;
      text = bool.toString();
    }
    return text;
  }

  @Override
  public String formatValue(Object value) {
    return formatBoolean((Boolean) value);
  }

  @Override
  public Object getValue(String text) {
    return parseBoolean(text);
  }

}
