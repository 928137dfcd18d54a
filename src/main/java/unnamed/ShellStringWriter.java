/*
 * Writes a String as a quoted shell string literal, escaped by the generator's quote.
 */
package unnamed;

class ShellStringWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellStringWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		String str = ( String ) value;
		append( out, generator.quote( str ) );
	}
}
