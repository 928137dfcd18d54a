/*
 * Renders JavaScript with a scope as a multi-line C# BsonJavaScriptWithScope call. The quoted code
 * string goes on its own line, then the scope is written through the inherited writeValue, then
 * the closing parenthesis is placed on a new line. Indent and unindent are called in matching
 * pairs.
 */
package unnamed;

import org.bson.types.CodeWScope;

class CodeWScopeAdapter extends ContextualConverter {
    final ShellValueAdapter context;

    public CodeWScopeAdapter(ShellValueAdapter context, ValueWriter serializer) {
        super(context, serializer);
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        CodeWScope codeWScope = (CodeWScope)value;
        context.addImport("MongoDB.Bson");
        indent();
        append(text, "new BsonJavaScriptWithScope(");
        indent();
        context.flushLine(text);
        // Code
        append(text, context.quote(codeWScope.getCode()) + ",");
        context.flushLine(text);
        // Scope
        writeValue(codeWScope.getScope(), text, style);
        unindent();
        context.flushLine(text);
        append(text, ")");
        unindent();
    }
}
