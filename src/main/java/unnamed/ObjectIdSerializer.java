/*
 * Writes an ObjectId as the shell call ObjectId("..."), wrapping the 24-character hex string that
 * toString() returns.
 */
package unnamed;

import org.bson.types.ObjectId;

public class ObjectIdSerializer extends ScalarEncoder<ObjectId> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        ObjectId objectId = (ObjectId) value;

        append( strBuilder, "ObjectId(\"" );
        append( strBuilder, objectId.toString() );
        append( strBuilder, "\")" );
    }

}
