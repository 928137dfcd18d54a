/*
 * Writes the BSON max key as new MaxKey() and records MaxKey as a needed import.
 */
package unnamed;

class ShellMaxKeyWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellMaxKeyWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		generator.addImport( "MaxKey" );
		append( out, "new MaxKey()" );
	}
}
