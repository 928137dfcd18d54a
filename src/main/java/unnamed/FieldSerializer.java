/*
 * Writes one field as an optional name prefix plus " : ", then passes the field's value back
 * through the shared context. The style used for the value is NONE after a full-path or value-only
 * prefix, and is otherwise the caller's style.
 */
package unnamed;

class FieldSerializer extends NestedValueWriter<Field2> {

    FieldSerializer( ValueWriter writer ) {
        super( writer );
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        Field2 field = (Field2) value;

        if ( ProjectionStyle.FIELD_WITH_FULL_PATHNAME == style ) {
            context.writeTo(field.getFullName(), strBuilder, ProjectionStyle.NONE );
            append( strBuilder, " : " );
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( ProjectionStyle.FIELD_VALUE_ONLY == style ) {
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( !field.isNameHidden() ) {
            context.writeTo(field.getName(), strBuilder, style );
            append( strBuilder, " : " );
        }

        // recurse
        context.writeTo(field.getValue(), strBuilder, style);
    }
}
