/*
 * Writes one document entry in shell syntax: "key": value normally, and a ["key", value] pair in
 * sort clauses.
 */
package unnamed;

import java.util.Map;

class ShellEntryWriter extends ContextualConverter
{
	final JavaScriptValueCodecs generator;

	public ShellEntryWriter( JavaScriptValueCodecs agenerator, ValueWriter aserializer )
	{
		super( agenerator, aserializer );
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Map.Entry entry = ( Map.Entry ) value;
		if( ds == ProjectionStyle.SORT_CLAUSE )
		{
			// Keys are cast to String, so any entry with a non-string key fails here.
			append( out, "[" + generator.quote( ( String ) entry.getKey() ) + ", " );
			writeValue( entry.getValue(), out, ds );
			append( out, "]" );
		}
		else
		{
			append( out, generator.quote( ( String ) entry.getKey() ) );
			append( out, ": " );
			writeValue( entry.getValue(), out, ds );
		}
	}
}
