/*
 * Writes JavaScript code with scope as a JSON object: the code text, escaped for double quotes,
 * and then the scope document under "$scope".
 */
package unnamed;

import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;

class CodeWScopeJsonWriter extends NestedValueWriter {
    CodeWScopeJsonWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        CodeWScope bValue = (CodeWScope) value;
        append(builder, "{ \"$code\" : \"");
        append(builder, StringEscapers.DOUBLE_QUOTE_ESCAPER.escape(bValue.getCode()));
        append(builder, "\" , \"$scope\" : ");
        increaseIndent();
        // The scope is written by the context as a nested document, one level in.
        context.writeTo((BasicBSONObject) bValue.getScope(), builder, ds);
        newLine(builder);
        // The indent drops back only after the newline, so the closing brace lines up with the
        // enclosing level.
        decreaseIndent();
        indent(builder);
        append(builder, " }");
    }
}
