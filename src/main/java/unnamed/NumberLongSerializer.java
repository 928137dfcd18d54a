/*
 * Writes a Long as a shell constructor call, e.g. 42 becomes NumberLong(42).
 */
package unnamed;

class NumberLongSerializer extends ScalarEncoder< Long > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "NumberLong(" );
        append( strBuilder, value.toString() );
        append( strBuilder, ")" );
    }

}
