/*
 * Writes every MinKey as the fixed text { "$minKey" : 1 }, whatever the value and style.
 */
package unnamed;

import org.bson.types.MinKey;

class MinKeyJsonSerializer extends ScalarEncoder< MinKey > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "{ \"$minKey\" : 1 }" );
    }

}
