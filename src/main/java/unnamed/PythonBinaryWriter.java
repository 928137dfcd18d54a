/*
 * Writes a BSON Binary as Python source of the form Binary(bytes(bytearray([...])), SUBTYPE) and
 * adds the bson.binary import.
 */
package unnamed;

import java.io.StringWriter;

import org.bson.types.Binary;

class PythonBinaryWriter extends ScalarEncoder
{
	final PythonSerializer generator;

	PythonBinaryWriter( PythonSerializer agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		Binary binary = ( Binary ) value;
		generator.addImport( "bson.binary.*" );
		StringWriter bytesString = new StringWriter();
		byte[] array = binary.getData();
		// The padding spaces are added only when there is data, so empty data gives [] and bytes 1
		// and 255 give [ 0x01, 0xff ].
		if( array.length > 0 )
			bytesString.write( " " );

		for( int i = 0; i < array.length; i++ )
		{
			if( i > 0 )
				bytesString.write( ", " );

			// Masking with 0xff turns the signed byte -1 into 255, so it prints as 0xff and not as
			// a negative number.
			bytesString.write( String.format( "0x%02x", array[i] & 0xff ) );
		}
		if( array.length > 0 )
			bytesString.write( " " );


		String typeString = "USER_DEFINED_SUBTYPE";
		switch( binary.getType() )
		{
		case 0:
			typeString = "BINARY_SUBTYPE";
			break;
		case 2:
			typeString = "OLD_BINARY_SUBTYPE";
			break;
		case 3:
			typeString = "OLD_UUID_SUBTYPE";
			break;
		case 4:
			typeString = "UUID_SUBTYPE";
			break;
		case 5:
			typeString = "MD5_SUBTYPE";
			break;
		case 1:
			typeString = "FUNCTION_SUBTYPE";
			break;
		case -128:
			typeString = "USER_DEFINED_SUBTYPE";
			break;
		// Subtypes with no named constant fall back to USER_DEFINED_SUBTYPE and queue a trailing
		// comment that carries the raw subtype number.
		default:
			typeString = "USER_DEFINED_SUBTYPE";
			generator.enqueueText( " # " + binary.getType() );
			break;
		}

		append( out, "Binary(bytes(bytearray([" + bytesString.toString() + "])), " + typeString + ")" );
	}
}
