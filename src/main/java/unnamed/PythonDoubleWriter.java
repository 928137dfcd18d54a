/*
 * Writes a Double as a Python float literal, and uses float("nan"), float("inf") or float("-inf")
 * for values that have no literal.
 */
package unnamed;

class PythonDoubleWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonDoubleWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Double D = ( Double ) value;
		// Sort directions are integers, so 1.0 is written as 1 and -1.0 as -1.
		if( ds == ProjectionStyle.SORT_CLAUSE )
		{
			// for sort clauses only the integer part is written
			String s1 = String.format( "%d", D.intValue() );
			append( out, s1 );
		}
		else if( D.isNaN() )
			append( out, "float(\"nan\")" );
		else if( D.isInfinite() )
			append( out, "float(\"" + ( D > 0.0 ? "inf" : "-inf" ) + "\")" );

		else
			append( out, D.toString() );
	}
}
