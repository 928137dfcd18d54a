/*
 * Renders BSON JavaScript code as C# text constructing a BsonJavaScript from the code string
 * quoted by the shared ShellValueAdapter, after registering the MongoDB.Bson import.
 */
package unnamed;

import org.bson.types.Code;

class CodeAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    CodeAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        Code code = (Code)value;
        context.addImport("MongoDB.Bson");
        append(text, "new BsonJavaScript(" + context.quote(code.getCode()) + ")");
    }
}
