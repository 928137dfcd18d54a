/*
 * Renders a BSON undefined as the C# singleton BsonUndefined.Value, ignoring the passed value and
 * registering the MongoDB.Bson import.
 */
package unnamed;

class UndefinedAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    UndefinedAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        context.addImport("MongoDB.Bson");
        append(text, "BsonUndefined.Value");
    }
}
