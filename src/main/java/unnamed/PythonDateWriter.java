/*
 * Writes a Date as datetime.strptime(text, format).replace(tzinfo = FixedOffset(minutes, "+hhmm"))
 * and adds the datetime and FixedOffset imports.
 */
package unnamed;

import java.util.Date;

class PythonDateWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonDateWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Date date = ( Date ) value;
		generator.addImport( "datetime.datetime" );
		generator.addImport( "bson.tz_util.FixedOffset" );
		String dateStr = PythonSerializer.dateFormat.format( value );
		// The last five characters of the formatted text are the Z offset, such as +0100.
		String timeZone = dateStr.substring( dateStr.length() - 5, dateStr.length() );
		int tzHours = Integer.valueOf( timeZone.substring( 0, 3 ) );
		// The sign is reused for the minutes, so -0530 gives -5 hours and -30 minutes, which is
		// -330 minutes in total.
		int tzMinutes = Integer.valueOf( timeZone.substring( 0, 1 ) + timeZone.substring( 3, 5 ) );
		String dateStr2 = dateStr.substring( 0, dateStr.length() - 5 );
		append( out, "datetime.strptime(" + generator.quote( dateStr2 ) + ", \"%Y-%m-%d %H:%M:%S.%f\").replace(tzinfo = FixedOffset(" + String.format( "%d", tzHours * 60 + tzMinutes ) + ", " + generator.quote( timeZone ) + "))" );
	}
}
