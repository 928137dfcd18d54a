/*
 * Writes JavaScript code with scope as Code(u"...", scope) and adds the bson.code.Code import.
 */
package unnamed;

import org.bson.BSONObject;
import org.bson.types.CodeWScope;

class PythonCodeWScopeWriter extends ContextualConverter
{
	final PythonSerializer generator;

	public PythonCodeWScopeWriter( PythonSerializer agenerator, ValueWriter aserializer )
	{
		super( agenerator, aserializer );
		generator = agenerator;
	}

	@Override
	public void write( Object value, StringBuilder out, final ProjectionStyle ds )
	{
		CodeWScope codeWScope = ( CodeWScope ) value;
		generator.addImport( "bson.code.Code" );
		// The starting line number lets the closing parenthesis move to its own line only when the
		// scope spilled onto new lines.
		int initialLineNumber = generator.getLineNumber();
		append( out, "Code(" );
		indent();
		{
			append( out, generator.unicodeQuote( codeWScope.getCode() ) + "," );
			BSONObject scope = codeWScope.getScope();
			// A container scope starts on a fresh indented line, while a scalar scope follows the
			// comma after one space.
			if( generator.isContainerValue( scope ) )
			{
				generator.flushLine( out );
			}
			else
			{
				append( out, " " );
			}

			writeValue( scope, out, ds );
		}
		outdent();
		if( generator.getLineNumber() > initialLineNumber )
			generator.flushLine( out );
		append( out, ")" );
	}
}
