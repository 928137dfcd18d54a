/*
 * Writes the literal null for any value. The adapter passed in is only kept in a field.
 */
package unnamed;

class NullSerializer extends ScalarEncoder< Object > {

    final AdapterBase adapter;
    
    NullSerializer( AdapterBase adapter ) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        append( strBuilder, "null" );
    }

}
