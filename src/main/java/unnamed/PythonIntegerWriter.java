/*
 * Writes an Integer in decimal form, which Python reads as an int literal.
 */
package unnamed;

class PythonIntegerWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonIntegerWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Integer I = ( Integer ) value;
		append( out, I.toString() );
	}
}
