/*
 * Writes an ArrayNode as a bracketed list with one indented element per line. A name prefix,
 * chosen by the projection style, comes first. Each element is then passed back to the shared
 * context, whose registered serializer formats it inside the raised indent.
 */
package unnamed;

class ArraySerializer extends NestedValueWriter<ArrayNode> {

    ArraySerializer( ValueWriter adapter ) {
        super( adapter );
    }

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        ArrayNode arrayNode = (ArrayNode) value;

        // The full path name is written in style NONE. The style then drops to NONE, so elements
        // print their own names rather than full paths.
        if ( ProjectionStyle.FIELD_WITH_FULL_PATHNAME == style ) {
            context.writeTo(arrayNode.getFullName(), strBuilder, ProjectionStyle.NONE );
            append( strBuilder, " : " );
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( ProjectionStyle.FIELD_VALUE_ONLY == style ) {
            style = ProjectionStyle.NONE; // value only from here on.
        }
        else if ( !arrayNode.isNameHidden() ) {
            context.writeTo(arrayNode.getName(), strBuilder, style );
            append( strBuilder, " : " );
        }

        append( strBuilder, "[" );
        newLine( strBuilder );
        increaseIndent();

        // recurse
        int count = 0;

        for ( Field2 field : arrayNode.getElements() ) {

            // A comma and a line break go before every element except the first, so the last
            // element has no trailing comma.
            if ( count > 0 ) {
                append( strBuilder, ", " );
                newLine( strBuilder );
            }

            indent( strBuilder );
            context.writeTo(field, strBuilder, style);
            count++;
        }

        newLine( strBuilder );
        decreaseIndent();
        indent( strBuilder );
        append( strBuilder, "]" );
    }
}
