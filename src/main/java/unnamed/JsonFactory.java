/*
 * Builds four serializer tables that turn documents and driver values into text: shell syntax,
 * extended JSON, multi-line and readable. Each factory makes an AdapterBase, gives it an output
 * writer set to PORTABLE mode, and registers one serializer per value class. Container serializers
 * receive the adapter so they can dispatch nested values back through it. The tables differ in
 * which structural writers lay out objects and arrays, multi-line or inline, and in how scalars
 * are spelled. For example, a Long is written as NumberLong(5) or as { "$numberLong" : "5" }.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.BasicBSONList;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

/**
 * Holds only static factory methods, and every call builds and fills a new AdapterBase.
 */
public abstract class JsonFactory {

    /**
     * The shell-syntax table lays out objects and arrays over several indented lines. Scalars use
     * shell forms, e.g. ObjectId("..."), NumberInt(7), NumberLong(7), MaxKey.
     */
    public static ValueWriter createShellSerializers() {

        AdapterBase adapter = new AdapterBase();

        CodeWriterBase writer = ConfigFactory.portableWriter();
        // Every factory sets PORTABLE. MaxKeySerializer, MinKeySerializer and TimestampSerializer
        // write their content only in that mode; any other mode would print nothing for MaxKey and
        // only Timestamp() for a timestamp.
        writer.setMode( OutputMode.PORTABLE );

        // The output is attached before registration. The formatters later read the collected
        // children back through getOutput().
        adapter.setOutput( writer );

        // Container serializers take the adapter itself so nested values route back through this
        // same table. Scalar serializers are built without one.
        adapter.registerSerializer( ArrayList.class, new ArrayListWriter( adapter ) );
        // WrapperValue goes to WrapperArraySerializer, which unwraps it and lays it out with
        // ArraySerializer without a name prefix.
        adapter.registerSerializer( WrapperValue.class, new WrapperArraySerializer( adapter ) );
        adapter.registerSerializer( DocumentNode.class, new DocumentShellWriter( adapter ) );
        // ArraySerializer and DocumentSerializer give the multi-line layout. The JSON and readable
        // tables register inline writers for these classes instead.
        adapter.registerSerializer( ArrayNode.class, new ArraySerializer( adapter ) );
        adapter.registerSerializer( ObjectNode.class, new DocumentSerializer( adapter ) );
        adapter.registerSerializer( Field2.class, new FieldSerializer( adapter ) );
        adapter.registerSerializer( DBRef.class, new DBRefShellWriter( adapter ) );

        // Both driver document classes use the same writer type, but each registration gets its
        // own instance. The two list classes below work the same way.
        adapter.registerSerializer( BasicBSONObject.class, new EmbeddedObjectWriter( adapter ) );
        adapter.registerSerializer( BasicDBObject.class, new EmbeddedObjectWriter( adapter ) );

        adapter.registerSerializer( BasicDBList.class, new ListWriter( adapter ) );
        adapter.registerSerializer( BasicBSONList.class, new ListWriter( adapter ) );

        adapter.registerSerializer( ObjectId.class, new ObjectIdSerializer() );
        adapter.registerSerializer( Pattern.class, new PatternSerializer() );
        adapter.registerSerializer( Date.class, new ISODateShellWriter() );
        adapter.registerSerializer( BSONTimestamp.class, new TimestampSerializer() );
        // Bare byte arrays (binary subtype 0 as the driver returns it) are written by the same
        // serializer as Binary.
        adapter.registerSerializer( Binary.class, new BinaryLegacyWriter() );
        adapter.registerSerializer( byte[].class, new BinaryLegacyWriter() );
        adapter.registerSerializer( MaxKey.class, new MaxKeySerializer() );
        adapter.registerSerializer( MinKey.class, new MinKeySerializer() );
        adapter.registerSerializer( Symbol.class, new SymbolSerializer() );
        adapter.registerSerializer( Decimal128.class, new NumberDecimalShellWriter() );

        // Integers and longs keep their type in shell output, e.g. 7 is written as NumberInt(7) or
        // NumberLong(7).
        adapter.registerSerializer( Integer.class, new NumberIntSerializer() );
        adapter.registerSerializer( Long.class, new NumberLongSerializer() );

        adapter.registerSerializer( String.class, new StringSerializer() );
        adapter.registerSerializer( Code.class, new JavaScriptCodeWriter() );
        adapter.registerSerializer( CodeWScope.class, new CodeWScopeShellWriter( adapter ) );
        adapter.registerSerializer( Double.class, new DoubleWriter() );
        adapter.registerSerializer( Boolean.class, new ToStringSerializer() );
        adapter.registerSerializer( BsonUndefined.class, new UndefinedSerializer() );

        return adapter;
    }

    /**
     * The extended-JSON table keeps objects on one line and turns scalars into $-prefixed
     * documents, e.g. { "$oid" : "..." }. ArrayList is not registered here, unlike in the shell
     * and multi-line tables.
     */
    public static ValueWriter createJsonSerializers( boolean perseveringIntegers ) {

        AdapterBase adapter = new AdapterBase();

        // This table and the readable one start from the readable writer, while the shell and
        // multi-line tables use the portable writer. All four then set PORTABLE mode.
        CodeWriterBase writer = ConfigFactory.readableWriter();
        writer.setMode( OutputMode.PORTABLE );

        adapter.setOutput( writer );

        adapter.registerSerializer( WrapperValue.class, new JsonWrapperArraySerializer( adapter ) );
        // CompactDocumentWriter, ArrayFieldWriter and InlineDocumentSerializer keep documents,
        // arrays and nested objects on a single line.
        adapter.registerSerializer( DocumentNode.class, new CompactDocumentWriter( adapter ) ); 
        adapter.registerSerializer( ArrayNode.class, new ArrayFieldWriter( adapter ) );
        adapter.registerSerializer( ObjectNode.class, new InlineDocumentSerializer( adapter ) );
        adapter.registerSerializer( Field2.class, new FieldSerializer( adapter ) );
        adapter.registerSerializer( DBRef.class, new DBRefJsonWriter( adapter ) );

        adapter.registerSerializer( BasicBSONObject.class, new EmbeddedObjectWriter( adapter ) );
        adapter.registerSerializer( BasicDBObject.class, new EmbeddedObjectWriter( adapter ) );

        adapter.registerSerializer( BasicDBList.class, new ListWriter( adapter ) );
        adapter.registerSerializer( BasicBSONList.class, new ListWriter( adapter ) );

        adapter.registerSerializer( ObjectId.class, new ObjectIdJsonSerializer() );
        adapter.registerSerializer( Pattern.class, new RegexJsonSerializer() );
        adapter.registerSerializer( Date.class, new DateJsonWriter() );
        adapter.registerSerializer( BSONTimestamp.class, new TimestampJsonSerializer() );
        adapter.registerSerializer( Binary.class, new BinaryJsonWriter() );
        adapter.registerSerializer( byte[].class, new BinaryJsonWriter() );
        adapter.registerSerializer( MaxKey.class, new MaxKeyJsonSerializer() );
        adapter.registerSerializer( MinKey.class, new MinKeyJsonSerializer() );
        adapter.registerSerializer( Symbol.class, new SymbolJsonSerializer() );
        adapter.registerSerializer( Decimal128.class, new NumberDecimalJsonWriter() );

        // Longs are always written as { "$numberLong" : "7" }. The Integer registration below
        // depends on the flag.
        adapter.registerSerializer( Long.class, new NumberLongJsonSerializer() );

        adapter.registerSerializer( String.class, new StringSerializer() );
        adapter.registerSerializer( Code.class, new JsonCodeWriter() );
        adapter.registerSerializer( CodeWScope.class, new CodeWScopeJsonWriter( adapter ) ); 
        
        // With perseveringIntegers, 7 becomes { "$numberInt" : "7" }. Otherwise it is written as
        // the bare number 7.
        if ( perseveringIntegers ) {
            adapter.registerSerializer( Integer.class, new NumberIntJsonSerializer() );
        } else {
            adapter.registerSerializer( Integer.class, new ToStringSerializer() );
        }

        // Doubles use plain toString here, e.g. 2.5 or 1.0E10, while the other three tables use
        // DoubleWriter.
        adapter.registerSerializer( Double.class, new ToStringSerializer() );
        adapter.registerSerializer( Boolean.class, new ToStringSerializer() );

        adapter.registerSerializer( BsonUndefined.class, new UndefinedJsonSerializer() );

        return adapter;
    }

    /**
     * The multi-line table uses the same layout and scalar writers as the shell table, with two
     * exceptions: Decimal128 uses the JSON writer, and Integer and Long print as bare numbers.
     */
    public static ValueWriter createMultilineSerializers() {

        AdapterBase adapter = new AdapterBase();

        CodeWriterBase writer = ConfigFactory.portableWriter();
        writer.setMode( OutputMode.PORTABLE );

        adapter.setOutput( writer );

        adapter.registerSerializer( ArrayList.class, new ArrayListWriter( adapter ) );
        adapter.registerSerializer( WrapperValue.class, new WrapperArraySerializer( adapter ) );
        adapter.registerSerializer( DocumentNode.class, new DocumentShellWriter( adapter ) );
        adapter.registerSerializer( ArrayNode.class, new ArraySerializer( adapter ) );
        adapter.registerSerializer( ObjectNode.class, new DocumentSerializer( adapter ) );
        adapter.registerSerializer( Field2.class, new FieldSerializer( adapter ) );
        adapter.registerSerializer( DBRef.class, new DBRefShellWriter( adapter ) );

        adapter.registerSerializer( BasicBSONObject.class, new EmbeddedObjectWriter( adapter ) );
        adapter.registerSerializer( BasicDBObject.class, new EmbeddedObjectWriter( adapter ) );

        adapter.registerSerializer( BasicDBList.class, new ListWriter( adapter ) );
        adapter.registerSerializer( BasicBSONList.class, new ListWriter( adapter ) );

        adapter.registerSerializer( ObjectId.class, new ObjectIdSerializer() );
        adapter.registerSerializer( Pattern.class, new PatternSerializer() );
        adapter.registerSerializer( Date.class, new ISODateShellWriter() );
        adapter.registerSerializer( BSONTimestamp.class, new TimestampSerializer() );
        adapter.registerSerializer( Binary.class, new BinaryLegacyWriter() );
        adapter.registerSerializer( byte[].class, new BinaryLegacyWriter() );
        adapter.registerSerializer( MaxKey.class, new MaxKeySerializer() );
        adapter.registerSerializer( MinKey.class, new MinKeySerializer() );
        adapter.registerSerializer( Symbol.class, new SymbolSerializer() );
        adapter.registerSerializer( Decimal128.class, new NumberDecimalJsonWriter() );

        // With plain toString, a value of 7 is written as 7 for both Integer and Long, so this
        // output does not tell the two types apart.
        adapter.registerSerializer( Integer.class, new ToStringSerializer() );
        adapter.registerSerializer( Long.class, new ToStringSerializer() );

        adapter.registerSerializer( String.class, new StringSerializer() );
        adapter.registerSerializer( Code.class, new JavaScriptCodeWriter() );
        adapter.registerSerializer( CodeWScope.class, new CodeWScopeShellWriter( adapter ) );
        adapter.registerSerializer( Double.class, new DoubleWriter() );
        adapter.registerSerializer( Boolean.class, new ToStringSerializer() );
        adapter.registerSerializer( BsonUndefined.class, new UndefinedSerializer() );

        return adapter;
    }

    /**
     * The readable table pairs the single-line JSON layout writers with shell-syntax scalars, e.g.
     * an inline document holding ObjectId("...") and NumberLong(7).
     */
    public static ValueWriter createReadableSerializers() {
        AdapterBase adapter = new AdapterBase();

        CodeWriterBase writer = ConfigFactory.readableWriter();
        writer.setMode( OutputMode.PORTABLE );

        adapter.setOutput( writer );

        adapter.registerSerializer( WrapperValue.class, new JsonWrapperArraySerializer( adapter ) );
        adapter.registerSerializer( DocumentNode.class, new CompactDocumentWriter( adapter ) );
        adapter.registerSerializer( ArrayNode.class, new ArrayFieldWriter( adapter ) );
        adapter.registerSerializer( ObjectNode.class, new InlineDocumentSerializer( adapter ) );
        adapter.registerSerializer( Field2.class, new FieldSerializer( adapter ) );
        // DBRef uses the shell writer here, unlike in the JSON table, matching the shell-style
        // scalars registered below.
        adapter.registerSerializer( DBRef.class, new DBRefShellWriter( adapter ) );

        adapter.registerSerializer( BasicBSONObject.class, new EmbeddedObjectWriter( adapter ) );
        adapter.registerSerializer( BasicDBObject.class, new EmbeddedObjectWriter( adapter ) );

        adapter.registerSerializer( BasicDBList.class, new ListWriter( adapter ) );
        adapter.registerSerializer( BasicBSONList.class, new ListWriter( adapter ) );

        adapter.registerSerializer( ObjectId.class, new ObjectIdSerializer() );
        adapter.registerSerializer( Pattern.class, new PatternSerializer() );
        adapter.registerSerializer( Date.class, new ISODateShellWriter() );
        adapter.registerSerializer( BSONTimestamp.class, new TimestampSerializer() );
        adapter.registerSerializer( Binary.class, new BinaryLegacyWriter() );
        adapter.registerSerializer( byte[].class, new BinaryLegacyWriter() );
        adapter.registerSerializer( MaxKey.class, new MaxKeySerializer() );
        adapter.registerSerializer( MinKey.class, new MinKeySerializer() );
        adapter.registerSerializer( Symbol.class, new SymbolSerializer() );
        adapter.registerSerializer( Decimal128.class, new NumberDecimalShellWriter() );

        adapter.registerSerializer( Integer.class, new NumberIntSerializer() );
        adapter.registerSerializer( Long.class, new NumberLongSerializer() );

        adapter.registerSerializer( String.class, new StringSerializer() );
        adapter.registerSerializer( Code.class, new JavaScriptCodeWriter() );
        adapter.registerSerializer( CodeWScope.class, new CodeWScopeShellWriter( adapter ) );
        adapter.registerSerializer( Double.class, new DoubleWriter() );
        adapter.registerSerializer( Boolean.class, new ToStringSerializer() );
        adapter.registerSerializer( BsonUndefined.class, new UndefinedSerializer() );

        return adapter;
    }
    
}
