/*
 * Writes a database reference as a JSON object with "$ref" and "$id", each value written through
 * the shared value writer.
 */
package unnamed;

import com.mongodb.DBRef;

class DBRefJsonWriter extends NestedValueWriter {
    DBRefJsonWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {

        DBRef bValue = (DBRef) value;
        append(builder, "{ \"$ref\" : ");
        context.writeTo(bValue.getCollectionName(), builder, ds);
        append(builder, ", \"$id\" : ");
        context.writeTo(bValue.getId(), builder, ds);
        // "$db" is added only when the reference names a database.
        if (bValue.getDatabaseName() != null) {
            append(builder, ", \"$db\" : ");
            context.writeTo(bValue.getDatabaseName(), builder, ds);
        }
        append(builder, " }");
    }
}
