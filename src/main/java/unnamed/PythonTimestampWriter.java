/*
 * Writes a BSON timestamp as Timestamp(time, inc) and adds the bson.timestamp import; time
 * 1500000000 with inc 1 gives Timestamp(1500000000, 1).
 */
package unnamed;

import org.bson.types.BSONTimestamp;

class PythonTimestampWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonTimestampWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		BSONTimestamp timestamp = ( BSONTimestamp ) value;
		generator.addImport( "bson.timestamp.Timestamp" );
		append( out, "Timestamp(" + timestamp.getTime() + ", " + timestamp.getInc() + ")" );
	}
}
