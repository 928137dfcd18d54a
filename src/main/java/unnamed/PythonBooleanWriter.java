/*
 * Writes a Boolean as the Python literal True or False, unboxing it directly.
 */
package unnamed;

class PythonBooleanWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonBooleanWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Boolean b = ( Boolean ) value;
		append( out, b.booleanValue() ? "True" : "False" );
	}
}
