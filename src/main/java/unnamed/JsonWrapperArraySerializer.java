/*
 * Unwraps a WrapperValue and writes the wrapped value with ArrayFieldWriter in FIELD_VALUE_ONLY
 * style, ignoring the style the caller passed.
 */
package unnamed;

class JsonWrapperArraySerializer extends ArrayFieldWriter {

    public JsonWrapperArraySerializer( ValueWriter adapter ) {
        super( adapter );
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        WrapperValue wrapper = (WrapperValue) value;
        super.writeTo( wrapper.getWrappedValue(), strBuilder, ProjectionStyle.FIELD_VALUE_ONLY );
    }

}
