package unnamed;

class UndefinedAdapter extends ValueConverterBase {
    final ShellValueAdapter context;

    UndefinedAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, DisplayStyle style) {
        // The value is ignored; undefined always maps to the C# singleton.
        context.addImport("MongoDB.Bson");
        append(text, "BsonUndefined.Value");
    }
}
