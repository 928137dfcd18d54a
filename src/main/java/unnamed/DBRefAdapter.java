/*
 * Renders a DBRef as C# text building a BsonDocument with chained .Add calls, each on its own
 * line. The calls add $db only when the database name is non-null, then $ref, then $id.
 */
package unnamed;

import com.mongodb.DBRef;

class DBRefAdapter extends ContextualConverter {
    final ShellValueAdapter context;

    public DBRefAdapter(ShellValueAdapter context, ValueWriter serializer) {
        super(context, serializer);
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        DBRef dbRef = (DBRef)value;
        context.addImport("MongoDB.Bson");
        indent();
        append(text, "new BsonDocument()");
        indent();
        // Database
        if (dbRef.getDatabaseName() != null) {
            context.flushLine(text);
            append(text, ".Add(\"$db\", " + context.quote(dbRef.getDatabaseName()) + ")");
        }
        context.flushLine(text);
        // Collection
        append(text, ".Add(\"$ref\", " + context.quote(dbRef.getCollectionName()) + ")");
        context.flushLine(text);
        append(text, ".Add(\"$id\", ");
        // Id
        int lineNumber = context.getLineNumber();
        writeValue(dbRef.getId(), text, style);
        if (context.getLineNumber() > lineNumber)
            context.flushLine(text);
        append(text, ")");
        unindent();
        unindent();
    }
}
