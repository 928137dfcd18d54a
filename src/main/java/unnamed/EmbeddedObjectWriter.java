/*
 * Turns an embedded BSON object into a document node with BsonValueFormatter.findKeyPath, given no
 * key path, and has the shared value writer write that node.
 */
package unnamed;

import org.bson.BasicBSONObject;

class EmbeddedObjectWriter extends NestedValueWriter {
    EmbeddedObjectWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        BasicBSONObject bsonObj = (BasicBSONObject) value;
        DocumentNode document = BsonValueFormatter.findKeyPath(bsonObj, null);
        context.writeTo(document, builder, ds);
    }
}
