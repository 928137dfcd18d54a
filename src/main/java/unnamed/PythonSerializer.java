package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.bson.BsonNull;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PythonSerializer extends WriterAwareAdapter
{
	public PythonSerializer( CodeWriterBase output )
	{
		setOutput( output );

		register( ArrayList.class, new ArrayEncoder( this, this, IterableWrapperFactories.getAdapter( ArrayList.class ) ) );
		register( BasicDBList.class, new ArrayEncoder( this, this, IterableWrapperFactories.getAdapter( BasicDBList.class ) ) );
		register( BasicDBObject.class, new PythonDocumentWriter( this, this, IterableWrapperFactories.getAdapter( BasicDBObject.class ) ) );
		register( Map.Entry.class, new EntryEncoder( this, this ) );
		register( DBRef.class, new PythonDBRefWriter( this, this ) );
		register( CodeWScope.class, new PythonCodeWScopeWriter( this, this ) );
		register( ObjectId.class, new ObjectIdEncoder( this ) );
		register( Pattern.class, new RegexEncoder( this ) );
		register( Date.class, new PythonDateWriter( this ) );
		register( BSONTimestamp.class, new PythonTimestampWriter( this ) );
		register( Binary.class, new PythonBinaryWriter( this ) );
		register( MaxKey.class, new MaxKeyEncoder( this ) );
		register( MinKey.class, new MinKeyEncoder( this ) );
		register( Decimal128.class, new PythonDecimal128Writer( this ) );
		register( Integer.class, new PythonIntegerWriter( this ) );
		register( Long.class, new Int64Encoder( this ) );
		register( String.class, new StringEncoder( this ) );
		register( Code.class, new PythonCodeWriter( this ) );
		register( Double.class, new PythonDoubleWriter( this ) );
		register( Boolean.class, new PythonBooleanWriter( this ) );
		register( BsonNull.class, new PythonNullWriter( this ) );
		// The null key gives null values a writer as well, so they print as None.
		register( null, new PythonNullWriter( this ) );
	}

	// SSS000 pads milliseconds to the six-digit fraction that %f parses, and Z ends the text with
	// a five-character +hhmm offset in the JVM's default time zone.
	static SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS000Z" );

	// Wraps the escaped text in double quotes, so a"b becomes "a\"b".
	protected String quote( String str )
	{
		StringWriter out = new StringWriter();
		out.write( "\"" );
		out.write( stringEscaper.translate( str ) );
		out.write( "\"" );
		return out.toString();
	}

	protected String unicodeQuote( String str )
	{
		// The u prefix makes the result a Python 2 unicode literal.
		return "u" + quote( str );
	}

	private static final CharSequenceTranslator stringEscaper =
			new LookupTranslator(
					new String[][]
							{
									{"\"", "\\\""},
									{"\\", "\\\\"},
									{"'", "\\'"},
									{"\r", "\\r"},
									{"\n", "\\n"},
									{"\t", "\\t"},
									{"\b", "\\b"},
									{"\f", "\\f"},
							} ).with(
					JavaUnicodeEscaper.outsideOf( 32, 127 ) );
}
