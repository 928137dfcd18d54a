/*
 * Writes an ObjectId as { "$oid" : "..." }. The quoted text is ObjectId.toString(), the id's
 * 24-character hex string.
 */
package unnamed;

import org.bson.types.ObjectId;

class ObjectIdJsonSerializer extends ScalarEncoder<ObjectId> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        ObjectId objectId = (ObjectId) value;

        append( strBuilder, "{ \"$oid\" : \"" );
        append( strBuilder, objectId.toString() );
        append( strBuilder, "\" }" );
    }

}
