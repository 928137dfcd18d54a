/*
 * Writes a Decimal128 as Decimal128("...") built from its string form, so every decimal digit is
 * kept, and adds the bson.decimal128 import.
 */
package unnamed;

import org.bson.types.Decimal128;

class PythonDecimal128Writer extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonDecimal128Writer( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Decimal128 decimal = ( Decimal128 ) value;
		generator.addImport( "bson.decimal128.Decimal128" );
		append( out, "Decimal128(" + generator.quote( decimal.toString() ) + ")" );
	}
}
