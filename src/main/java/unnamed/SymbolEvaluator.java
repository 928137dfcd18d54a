/*
 * Converts between BSON Symbol values and editor text: input is unquoted by the shell parser
 * before being wrapped in a Symbol, and output is the symbol string with Java-style escapes.
 */
package unnamed;

import org.bson.types.Symbol;

public class SymbolEvaluator extends ValueEditor {

  private static ShellJsonParser encoder = new ShellJsonParser();


  public Symbol toSymbol(String data) {
    return new Symbol(encoder.unquote(data));
  }

  public String toEscapedString(Symbol symbol) {
    return StringEscapers.JAVA_ESCAPER.escape(symbol.toString());
  }

  @Override
  public String formatValue(Object value) {
    return toEscapedString((Symbol) value);
  }

  @Override
  public Object getValue(String data) {
    return toSymbol(data);
  }
}
