package unnamed;

/**
 * Writes a String as a double-quoted literal, e.g. a"b becomes "a\"b"; field names are written
 * the same way.
 */
class StringSerializer extends ScalarEncoder<String> {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        // The escaped text is wrapped in quotes, and the output does not depend on style.
        append( strBuilder, "\"" );
        append( strBuilder, StringEscapers.DOUBLE_QUOTE_ESCAPER.escape( (String) value ) );
        append( strBuilder, "\"" );
    }

}
