/*
 * Writes an ObjectId as new ObjectID("...") built from its 24-character hex string, and records
 * ObjectID as a needed import.
 */
package unnamed;

import org.bson.types.ObjectId;

class ShellObjectIdWriter extends ScalarEncoder
{
	final JavaScriptValueCodecs generator;

	ShellObjectIdWriter( JavaScriptValueCodecs agenerator )
	{
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		ObjectId objectId = ( ObjectId ) value;
		generator.addImport( "ObjectID" );
		append( out, "new ObjectID(" + generator.quote( objectId.toHexString() ) + ")" );
	}
}
