/*
 * Writes code with scope in the shell form CodeWScope(<code>, <scope>), with the code unescaped on
 * its own line one indent deeper.
 */
package unnamed;

import org.bson.BasicBSONObject;
import org.bson.types.CodeWScope;

class CodeWScopeShellWriter extends NestedValueWriter {
    CodeWScopeShellWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        CodeWScope bValue = (CodeWScope) value;
        // This pushState must stay paired with the popState at the end of write.
        pushState();
        append(builder, "CodeWScope(");
        newLine(builder);
        increaseIndent();
        indent(builder);
        append(builder, bValue.getCode());
        append(builder, ", ");
        context.writeTo((BasicBSONObject) bValue.getScope(), builder, ds);
        newLine(builder);
        decreaseIndent();
        indent(builder);
        append(builder, ")");
        popState();
    }
}
