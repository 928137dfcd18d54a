/*
 * Writes a DBRef as DBRef("collection", id), with the database name as a third quoted argument
 * when one is set, and adds the bson.dbref import.
 */
package unnamed;

import com.mongodb.DBRef;

class PythonDBRefWriter extends ContextualConverter
{
	final PythonSerializer generator;

	public PythonDBRefWriter( PythonSerializer agenerator, ValueWriter aserializer )
	{
		super( agenerator, aserializer );
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		DBRef ref = ( DBRef ) value;
		generator.addImport( "bson.dbref.DBRef" );
		append( out, "DBRef(" );
		indent();
		append( out, generator.quote( ref.getCollectionName() ) + ", " );
		// The line number is taken after the collection name, so the later checks see only
		// wrapping that the id caused.
		int startLineNumber = generator.getLineNumber();
		{
			Object idValue = ref.getId();
			// A container id starts on a new indented line.
			if( generator.isContainerValue( idValue ) )
				generator.flushLine( out );
			writeValue( idValue, out, ds );
		}

		if( ref.getDatabaseName() != null )
			append( out, ", " );

		if( ref.getDatabaseName() != null )
		{
			// If the id wrapped, the database name also goes on its own line, and the closing
			// parenthesis follows on a new line.
			if( generator.getLineNumber() > startLineNumber )
				generator.flushLine( out );
			append( out, generator.quote( ref.getDatabaseName() ) );
		}
		outdent();
		if( generator.getLineNumber() > startLineNumber )
			generator.flushLine( out );
		append( out, ")" );
	}
}
