/*
 * Writes any value as its toString text, e.g. Boolean true as true.
 */
package unnamed;

class ToStringSerializer extends ScalarEncoder<Object> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, value.toString() );
    }

}
