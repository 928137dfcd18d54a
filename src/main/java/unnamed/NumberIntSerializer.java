/*
 * Writes an Integer as a shell constructor call, e.g. 42 becomes NumberInt(42).
 */
package unnamed;

class NumberIntSerializer extends ScalarEncoder< Integer > {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "NumberInt(" );
        append( strBuilder, value.toString() );
        append( strBuilder, ")" );
    }

}
