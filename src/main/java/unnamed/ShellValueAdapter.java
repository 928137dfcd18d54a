/*
 * A value writer that maps Java and BSON driver types to encoders that produce source text,
 * registering one encoder per class against the given code writer in its constructor. Container
 * types (lists, documents and map entries) get encoders that hold this adapter, so nested values
 * can be written back through the same registry. Quoted strings go through a shared static
 * escaper.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.text.translate.JavaUnicodeEscaper;
import org.apache.commons.lang3.text.translate.LookupTranslator;
import org.bson.BsonNull;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

public class ShellValueAdapter extends WriterAwareAdapter {
	public ShellValueAdapter(CodeWriterBase sb) {
		setOutput(sb);
				
		// This adapter is passed as both the writer and the value writer, so these encoders can
		// route nested values back through this registry.
		registerEncoder(ArrayList.class, new BsonArrayWriter(
				this, this, IterableWrapperFactories.getAdapter(ArrayList.class)));
		registerEncoder(BasicDBList.class, new BsonArrayWriter(
				this, this, IterableWrapperFactories.getAdapter(BasicDBList.class)));
		registerEncoder(BasicDBObject.class, new BsonDocumentWriter(
				this, this, IterableWrapperFactories.getAdapter(BasicDBObject.class)));
		registerEncoder(Map.Entry.class, new BsonMapEntryWriter(this, this));
		registerEncoder(DBRef.class, new DBRefAdapter(this, this));
		registerEncoder(CodeWScope.class, new CodeWScopeAdapter(this, this));
		registerEncoder(ObjectId.class, new BsonObjectIdWriter(this));
		registerEncoder(Pattern.class, new BsonPatternWriter(this));
		registerEncoder(Date.class, new DateAdapter(this));
		registerEncoder(BSONTimestamp.class, new TimestampConverter2(this));
		registerEncoder(Binary.class, new BinaryAdapter(this));
		registerEncoder(MaxKey.class, new BsonMaxKeyWriter(this));
		registerEncoder(MinKey.class, new BsonMinKeyWriter(this));
		registerEncoder(Symbol.class, new BsonSymbolWriter(this));
		registerEncoder(Decimal128.class, new Decimal128Adapter(this));
		
		registerEncoder(Integer.class, new BsonIntegerWriter(this));
		registerEncoder(Long.class, new BsonLongWriter(this));
		registerEncoder(String.class, new BsonStringWriter(this));
		registerEncoder(Code.class, new CodeAdapter(this));
		registerEncoder(Double.class, new BsonDoubleWriter(this));
		registerEncoder(Boolean.class, new BooleanAdapter(this));
		registerEncoder(BsonUndefined.class, new UndefinedAdapter(this));
		registerEncoder(BsonNull.class, new NullAdapter(this));
		// A null type key registers the encoder for null values, alongside the one for BsonNull.
		registerEncoder(null, new NullAdapter(this));
	}
	
	/**
	 * A single formatter shared by every instance, with millisecond precision and a numeric zone
	 * offset.
	 */
	static SimpleDateFormat isoDateFormat = 
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

	/**
	 * Wraps the escaped text in double quotes: say "hi" becomes "say \"hi\"", and a line break
	 * inside the text becomes \n.
	 */
	protected String quote(String str) {
		return "\"" + escaper.translate(str) + "\"";
	}
	
	// escapes quotes, backslashes and control characters, and everything outside printable ASCII as \\uXXXX
	private final static CharSequenceTranslator escaper = new LookupTranslator(
			new String[][] { { "\"", "\\\"" }, { "\\", "\\\\" },
			{ "\'", "\\\'" }, { "\r", "\\r" }, { "\n", "\\n" },
			{ "\t", "\\t" }, { "\b", "\\b" }, { "\f", "\\f" },
			}).with(JavaUnicodeEscaper.outsideOf(0x20, 0x7f));
}
