/*
 * Writes a document through writeValue for each entry. In sort clauses it is a one-line bracketed
 * list; otherwise it is a Python dict with one entry per indented line.
 */
package unnamed;

class PythonDocumentWriter extends ContainerConverter
{
	final PythonSerializer generator;

	public PythonDocumentWriter( PythonSerializer agenerator, ValueWriter aserializer, IterableWrapperFactory awrapperFactory )
	{
		super( agenerator, aserializer, awrapperFactory );
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		SizedIterable r = findContainer( value );

		// In sort clauses two entries become [ e1, e2 ] on one line, and an empty document becomes
		// [].
		if( ds == ProjectionStyle.SORT_CLAUSE )
		{
			append( out, "[" );
			if( r.getSize() > 0 )
				append( out, " " );

			int i = 0;
			for( Object item : r )
			{
				writeValue( item, out, ds );
				i++;
				if( i < r.getSize() )
				{
					append( out, ", " );
				}
			}

			if( r.getSize() > 0 )
				append( out, " " );

			append( out, "]" );
		}
		else
		{
			append( out, "{" );
			// Indentation and line breaks are added only for a non-empty document, so an empty one
			// prints as {}.
			if( r.getSize() > 0 )
			{
				indent();
				generator.flushLine( out );
			}

			int i = 0;
			for( Object item : r )
			{
				writeValue( item, out, ds );
				i++;
				// The comma and line break go after every entry except the last.
				if( i < r.getSize() )
				{
					append( out, "," );
					generator.flushLine( out );
				}
			}
			if( r.getSize() > 0 )
			{
				outdent();
				generator.flushLine( out );
			}

			append( out, "}" );
		}
	}
}
