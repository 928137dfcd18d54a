/*
 * Writes a Symbol as Symbol("text"), with double quotes in the text escaped. The whole call is
 * appended inside an escape-suppression block.
 */
package unnamed;

import org.bson.types.Symbol;

class SymbolSerializer extends ScalarEncoder< Symbol > {

	@Override
	public void writeTo( Object value, StringBuilder strBuilder, ProjectionStyle style ) {
        beginEscapeSuppression();
		append( strBuilder, "Symbol(\"" );
		append( strBuilder, StringEscapers.DOUBLE_QUOTE_ESCAPER.escape( value.toString() ) );
		append( strBuilder, "\")" );
		endEscapeSuppression();
	}

}
