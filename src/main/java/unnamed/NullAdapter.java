package unnamed;

class NullAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    NullAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        // BsonNull is a singleton in C#, so the value argument is ignored.
        context.addImport("MongoDB.Bson");
        append(text, "BsonNull.Value");
    }
}
