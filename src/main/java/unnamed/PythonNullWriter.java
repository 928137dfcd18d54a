/*
 * Writes Python None whatever value it is given; it is registered for BsonNull and for null.
 */
package unnamed;

class PythonNullWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonNullWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		append( out, "None" );

	}
}
