/*
 * Writes a Pattern as new BSONRegExp("pattern"), adding a second quoted argument with the flag
 * string only when any flags are set.
 */
package unnamed;

import java.util.regex.Pattern;

class ShellRegexWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellRegexWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Pattern p = ( Pattern ) value;
		generator.addImport( "BSONRegExp" );
		append( out, "new BSONRegExp(" + generator.quote( p.pattern() ) + ( p.flags() != 0 ? ", " + generator.quote( RegexFlags.toFlagString( p.flags() ) ) : "" ) + ")" );
	}
}
