/*
 * Writes an ObjectId as new ObjectId("...") containing its quoted 24-character hex string, and
 * registers the org.bson.types import so the generated code compiles.
 */
package unnamed;

import org.bson.types.ObjectId;

class ObjectIdWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    ObjectIdWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        ObjectId objectId = (ObjectId) o;
        context.addImport("org.bson.types.ObjectId");
        write(writer, "new ObjectId(" + context.quote(objectId.toHexString()) + ")");
    }
}
