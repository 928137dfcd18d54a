/*
 * Writes BSON code as Code(u"...") with the source as an escaped unicode Python string, and adds
 * the bson.code.Code import.
 */
package unnamed;

import org.bson.types.Code;

class PythonCodeWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonCodeWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Code code = ( Code ) value;
		generator.addImport( "bson.code.Code" );
		append( out, "Code(" + generator.unicodeQuote( code.getCode() ) + ")" );
	}
}
