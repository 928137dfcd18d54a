/*
 * Registers, by runtime class, the writers that render BSON and Java values as JavaScript source
 * for the generator that creates this object. The container and map-entry writers receive this
 * object both as their context and as their value writer. The scalar writers receive it only as
 * their context. The class also provides a JSON-escaping quote helper and a static date format.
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

import org.apache.commons.lang3.StringEscapeUtils;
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

public class JavaScriptValueCodecs extends WriterAwareAdapter {

    public JavaScriptValueCodecs(CodeWriterBase writer) {
        // The adapter is bound to the generator's writer before any value writer is registered.
        setOutput(writer);

        register(ArrayList.class, new ShellArrayWriter(this, this, IterableWrapperFactories.getAdapter(ArrayList.class)));
        register(BasicDBList.class, new ShellArrayWriter(this, this, IterableWrapperFactories.getAdapter(BasicDBList.class)));
        register(BasicDBObject.class, new ShellListWriter(this, this, IterableWrapperFactories.getAdapter(BasicDBObject.class)));
        register(Map.Entry.class, new ShellEntryWriter(this, this));

        register(DBRef.class, new ShellDBRefWriter(this, this));
        register(CodeWScope.class, new ShellCodeWScopeWriter(this, this));

        register(ObjectId.class, new ShellObjectIdWriter(this));

        register(Pattern.class, new ShellRegexWriter(this));
        register(Date.class, new ShellDateWriter(this));
        register(BSONTimestamp.class, new ShellTimestampWriter(this));
        register(Binary.class, new ShellBinaryWriter(this));
        register(MaxKey.class, new ShellMaxKeyWriter(this));
        register(MinKey.class, new ShellMinKeyWriter(this));
        register(Symbol.class, new ShellSymbolWriter(this));
        register(Decimal128.class, new ShellDecimal128Writer(this));

        register(Integer.class, new ShellIntegerWriter(this));
        register(Long.class, new ShellLongWriter(this));
        register(String.class, new ShellStringWriter(this));
        register(Code.class, new ShellCodeWriter(this));

        register(Double.class, new ShellDoubleWriter(this));
        register(Boolean.class, new ShellBooleanWriter(this));

        register(BsonUndefined.class, new ShellUndefinedWriter(this));
        register(BsonNull.class, new ShellNullWriter(this));
        // A null key registers a fallback for null values, using the same writer class as
        // BsonNull.
        register(null, new ShellNullWriter(this));
    }

    /**
     * The pattern gives times with milliseconds and an ISO offset such as +02:00, or Z for UTC.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSXXX");

    /**
     * Wraps the string in double quotes after JSON escaping, so a"b becomes "a\"b" and a newline
     * becomes \n, which JavaScript also reads.
     */
    public String quote(String str) {
        return "\"" + StringEscapeUtils.escapeJson(str) + "\"";
    }
}
