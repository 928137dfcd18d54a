/*
 * Writes a Pattern as { "$regex" : "...", "$options" : "..." }. The inherited loop turns flags
 * into option letters, e.g. CASE_INSENSITIVE|MULTILINE gives "im".
 */
package unnamed;

import java.util.regex.Pattern;

class RegexJsonSerializer extends PatternSerializer {

    @Override
    public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {

        Pattern pattern = (Pattern) value;

        append( strBuilder, "{ \"$regex\" : \"" );
        // The text is JSON-escaped first, then double quotes are escaped again.
        append( strBuilder, StringEscapers.JSON_ESCAPER.escape( pattern.pattern() ).replace( "\"", "\\\"" ) );
        append( strBuilder, "\", \"$options\" : \"" );
        appendFlags( pattern.flags(), strBuilder );
        append( strBuilder, "\" }" );

    }

}
