/*
 * Writes an ObjectNode on a single line: an optional name prefix, then { a : 1, b : 2 }. Each
 * field is sent through the shared context with the possibly reset style. Unlike
 * DocumentSerializer, it adds no line breaks or indentation.
 */
package unnamed;

class InlineDocumentSerializer extends NestedValueWriter<ObjectNode> {
    
    InlineDocumentSerializer( ValueWriter writer ) {
        super( writer );
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        ObjectNode objectNode = (ObjectNode) value;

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

        // The spaces inside the braces give "{ a : 1 }". An object with no fields comes out as "{
        // }" with two spaces.
        append( strBuilder, "{ " );

        // recurse
        int count = 0;

        for ( Field2 field : objectNode.getFields() ) {

            // Only a comma and a space separate fields, keeping the whole object on one line.
            if ( count > 0 ) {
                append( strBuilder, ", " );
            }

            context.writeTo(field, strBuilder, style);
            count++;
        }

        append( strBuilder, " }" );
    }


}
