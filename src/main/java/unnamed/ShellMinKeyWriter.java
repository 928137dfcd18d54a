/*
 * Writes the BSON min key as new MinKey() and records MinKey as a needed import.
 */
package unnamed;

class ShellMinKeyWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellMinKeyWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		generator.addImport( "MinKey" );
		append( out, "new MinKey()" );
	}
}
