/*
 * Writes an ObjectNode as a brace-delimited block with one indented field per line. A name prefix,
 * chosen by the projection style, comes first. Each field goes back through the shared context,
 * which normally reaches FieldSerializer, and that serializer recurses into the field's value.
 */
package unnamed;

class DocumentSerializer extends NestedValueWriter<ObjectNode> {
    
    DocumentSerializer( ValueWriter writer ) {
        super( writer );
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        ObjectNode objectNode = (ObjectNode) value;

        // After writing the full path, the style is reset to NONE, so nested fields print their
        // short names instead of their own full paths.
        if ( ProjectionStyle.FIELD_WITH_FULL_PATHNAME == style ) {
            context.writeTo(objectNode.getFullName(), strBuilder, ProjectionStyle.NONE );
            append( strBuilder, " : " );
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( ProjectionStyle.FIELD_VALUE_ONLY == style ) {
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( !objectNode.isNameHidden() ) {
            context.writeTo(objectNode.getName(), strBuilder, style );
            append( strBuilder, " : " );
        }

        append( strBuilder, "{" );
        newLine( strBuilder );
        increaseIndent();

        // recurse
        int count = 0;

        for ( Field2 field : objectNode.getFields() ) {

            // The separator goes before every field but the first, so no comma trails the last
            // field.
            if ( count > 0 ) {
                append( strBuilder, ", " );
                newLine( strBuilder );
            }

            indent( strBuilder );
            context.writeTo(field, strBuilder, style);
            count++;
        }

        // An empty object still spans lines: the opening brace, a line break, then the closing
        // brace at the outer indent.
        decreaseIndent();
        newLine( strBuilder );
        indent( strBuilder );
        append( strBuilder, "}" );
    }


}
