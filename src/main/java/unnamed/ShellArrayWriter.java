/*
 * Writes a list as a JavaScript array: [] when empty, otherwise one element per indented line,
 * with a comma after every element but the last and the closing bracket on its own line.
 */
package unnamed;

class ShellArrayWriter extends ContainerConverter
{
	final JavaScriptValueCodecs generator;

	public ShellArrayWriter( JavaScriptValueCodecs agenerator, ValueWriter aserializer, IterableWrapperFactory awrapperFactory )
	{
		super( agenerator, aserializer, awrapperFactory );
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		SizedIterable r = findContainer( value );

		append( out, "[" );
		// Indentation is opened only for a non-empty list, so an empty one prints as [].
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
		append( out, "]" );
	}
}
