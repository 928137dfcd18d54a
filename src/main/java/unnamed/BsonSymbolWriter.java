/*
 * Renders a Symbol as BsonSymbol.Create(...) with its quoted string form, recording the
 * MongoDB.Bson import.
 */
package unnamed;

import org.bson.types.Symbol;

class BsonSymbolWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonSymbolWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Symbol symbol = (Symbol) value;
    generator.addImport("MongoDB.Bson");
    append(builder, "BsonSymbol.Create(" + generator.quote(symbol.toString()) + ")");
  }
}
