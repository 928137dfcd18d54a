/*
 * Writes a BSON Symbol as new Symbol("...") built from its string form, and records Symbol as a
 * needed import.
 */
package unnamed;

import org.bson.types.Symbol;

class ShellSymbolWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellSymbolWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Symbol p = ( Symbol ) value;
		generator.addImport( "Symbol" );
		append( out, "new Symbol(" + generator.quote( p.toString() ) + ")" );
	}
}
