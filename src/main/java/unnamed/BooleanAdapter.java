/*
 * Renders a Boolean as C# text constructing a BsonBoolean with a lowercase true or false literal,
 * after registering the MongoDB.Bson import.
 */
package unnamed;

/**
 * Writes a Boolean as a native C# BsonBoolean value.
 */
class BooleanAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    BooleanAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        Boolean boolValue = (Boolean)value;
        final String bsonAssemblyName = "MongoDB.Bson";
        context.addImport(bsonAssemblyName);
        append(text, "new BsonBoolean(" + (boolValue ? "true" : "false") + ")");
    }
}
