/*
 * Renders a Decimal128 as C# text that passes its Java string form, quoted by the shared
 * ShellValueAdapter, to Decimal128.Parse, so the digits are carried as text.
 */
package unnamed;

import org.bson.types.Decimal128;

/**
 * Creates a decimal value from the string representation.
 */
class Decimal128Adapter extends ScalarEncoder {
    final ShellValueAdapter context;

    Decimal128Adapter(ShellValueAdapter context) {
        this.context = context;
    }

    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        Decimal128 decimal128 = (Decimal128) value;
        context.addImport("MongoDB.Bson");
        append(text, "new BsonDecimal128(Decimal128.Parse(" + context.quote(decimal128.toString()) + "))");
    }
}
