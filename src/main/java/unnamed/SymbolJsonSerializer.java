/*
 * Writes a Symbol as a plain JSON string: its toString text, with double quotes escaped, between
 * double quotes.
 */
package unnamed;

import org.bson.types.Symbol;

class SymbolJsonSerializer extends ScalarEncoder< Symbol > {

	@Override
	public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
		append( strBuilder, "\"" );
		append( strBuilder, StringEscapers.DOUBLE_QUOTE_ESCAPER.escape( value.toString() ) );
		append( strBuilder, "\"" );
	}

}
