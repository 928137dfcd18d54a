/*
 * Writes every undefined value as the bare shell token undefined.
 */
package unnamed;

import org.bson.BsonUndefined;

class UndefinedSerializer extends ScalarEncoder< BsonUndefined > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "undefined" );
    }

}
