/*
 * Maps value classes to writers that render each value as Java source for the driver, building the
 * whole table in the constructor. The container, entry, DBRef and CodeWScope writers also take
 * this object as their ValueWriter, so nested values are sent back through the same table.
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

public class JavaValueFormatter extends WriterAwareAdapter {

  public JavaValueFormatter(CodeWriterBase m) {
    setOutput(m);
    register(ArrayList.class, new ArrayValueWriter(this, this, IterableWrapperFactories.getAdapter(ArrayList.class)));
    register(BasicDBList.class, new ArrayValueWriter(this, this, IterableWrapperFactories.getAdapter(BasicDBList.class)));
    register(BasicDBObject.class, new DocumentEncoder(this, this, IterableWrapperFactories.getAdapter(BasicDBObject.class)));
    register(Map.Entry.class, new MapEntryWriter(this, this));

    register(DBRef.class, new DbRefEncoder(this, this));
    register(CodeWScope.class, new JavaCodeWScopeLiteralWriter(this, this));
    register(ObjectId.class, new ObjectIdWriter(this));
    register(Pattern.class, new PatternWriter(this));
    register(Date.class, new DateEncoder(this));
    register(BSONTimestamp.class, new JavaTimestampLiteralWriter(this));
    register(Binary.class, new JavaBinaryLiteralWriter(this));
    register(MaxKey.class, new MaxKeyWriter(this));
    register(MinKey.class, new MinKeyWriter(this));
    register(Symbol.class, new SymbolWriter(this));
    register(Decimal128.class, new Decimal128Encoder(this));

    register(Integer.class, new IntegerValueWriter(this));
    register(Long.class, new LongValueWriter(this));
    register(String.class, new StringValueWriter(this));
    register(Code.class, new JavaCodeLiteralWriter(this));
    register(Double.class, new DoubleValueWriter(this));

    register(Boolean.class, new JavaBooleanLiteralWriter(this));

    register(BsonUndefined.class, new JavaBsonUndefinedWriter(this));
    register(BsonNull.class, new JavaBsonNullWriter(this));
    // The null key sends null values to the BsonNull writer too, so they print as new BsonNull().
    register(null, new JavaBsonNullWriter(this));
  }

  /**
   * A shared static pattern: year-month-day, then 24-hour time with milliseconds, then a numeric
   * zone offset such as +0000.
   */
  static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

  /**
   * Escapes with Java string rules before adding the quotes, so a"b becomes "a\"b" and a newline
   * becomes \n.
   */
  public String quote(String s) {
    return "\"" + StringEscapeUtils.escapeJava(s) + "\"";
  }

}
