/*
 * Writes every MaxKey as the fixed text { "$maxKey" : 1 }, whatever the value and style.
 */
package unnamed;

import org.bson.types.MaxKey;

class MaxKeyJsonSerializer extends ScalarEncoder< MaxKey > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "{ \"$maxKey\" : 1 }" );
    }

}
