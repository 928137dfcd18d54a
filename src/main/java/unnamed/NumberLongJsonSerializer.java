/*
 * Writes a Long in extended JSON with its decimal text quoted, e.g. 42 becomes { "$numberLong" :
 * "42" }.
 */
package unnamed;

class NumberLongJsonSerializer extends ScalarEncoder< Long > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "{ \"$numberLong\" : \"" );
        append( strBuilder, value.toString() );
        append( strBuilder, "\" }" );
    }

}
