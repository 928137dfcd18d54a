/*
 * Writes every undefined value as the fixed text { "$undefined" : true }.
 */
package unnamed;

import org.bson.BsonUndefined;

class UndefinedJsonSerializer extends ScalarEncoder< BsonUndefined > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "{ \"$undefined\" : true }" );
    }

}
