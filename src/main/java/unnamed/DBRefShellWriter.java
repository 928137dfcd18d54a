/*
 * Writes a database reference in shell DBRef form, with the collection name, id and optional
 * database each written by the shared value writer.
 */
package unnamed;

import com.mongodb.DBRef;

class DBRefShellWriter extends NestedValueWriter {
    DBRefShellWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        // DBRef(<collection>, <id>[, <db>])
        pushState();
        DBRef bValue = (DBRef) value;
        append(builder, "DBRef(");
        context.writeTo(bValue.getCollectionName(), builder, ds);
        append(builder, ", ");
        context.writeTo(bValue.getId(), builder, ds);
        // The database argument is left out when the reference names none, which gives a
        // two-argument DBRef.
        if (bValue.getDatabaseName() != null) {
            append(builder, ", ");
            context.writeTo(bValue.getDatabaseName(), builder, ds);
        }
        append(builder, ")");
        popState();
    }
}
