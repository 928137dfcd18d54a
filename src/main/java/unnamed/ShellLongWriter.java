/*
 * Writes a Long as Long.fromString("...") built from its decimal text, so values beyond
 * JavaScript's exact double range keep every digit.
 */
package unnamed;

class ShellLongWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellLongWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Long L = ( Long ) value;
		generator.addImport( "Long" );
		append( out, "Long.fromString(" + generator.quote( L.toString() ) + ")" );
	}
}
