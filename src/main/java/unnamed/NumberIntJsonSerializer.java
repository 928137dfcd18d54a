/*
 * Writes an Integer in extended JSON with its decimal text quoted, e.g. 42 becomes { "$numberInt"
 * : "42" }.
 */
package unnamed;

class NumberIntJsonSerializer extends ScalarEncoder< Integer > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "{ \"$numberInt\" : \"" );
        append( strBuilder, value.toString() );
        append( strBuilder, "\" }" );
    }

}
