/*
 * Converts extended-JSON wrapper objects, recognised by a first key starting with "$", into the
 * BSON or Java values they describe. One-key forms go through a switch on that key. Two-key
 * binary, regex-with-options and code-with-scope forms come next, then DBRef with an optional $db.
 * A RuntimeException during conversion is caught, so callers get either a converted value or their
 * own object back unchanged.
 */
package unnamed;

import java.util.Date;
import java.util.Set;
import java.util.regex.Pattern;

import org.bson.BSONObject;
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

import com.google.common.io.BaseEncoding;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

/**
 * Turns a parsed object written in extended JSON (mongoexport form, e.g. { "$oid" : "..." } or
 * { "$date" : "2017-01-01T00:00:00Z" }) into the BSON value it stands for; any other object is
 * returned unchanged.
 */
final class ContainerBuilder {

  private ContainerBuilder() {
  }

  static Object build(BSONObject container) {
    if (!(container instanceof BasicDBObject)) return container;
    BasicDBObject o = (BasicDBObject) container;
    Set<String> keys = o.keySet();
    // Only the first key is checked, so an object whose first key is ordinary is returned as is
    // even if later keys start with "$"; an empty object is returned too.
    if (keys.isEmpty() || !keys.iterator().next().startsWith("$")) return container;
    try {
      if (keys.size() == 1) {
        String key = keys.iterator().next();
        Object v = o.get(key);
        switch (key) {
          case "$oid": return new ObjectId(v.toString());
          // $date may hold epoch millis, a Date, a nested $numberLong or text; see toDate.
          case "$date": return toDate(v);
          case "$numberLong": return Long.parseLong(v.toString());
          case "$numberInt": return Integer.parseInt(v.toString());
          case "$numberDouble": return Double.parseDouble(v.toString());
          case "$numberDecimal": return Decimal128.parse(v.toString());
          case "$timestamp": {
            BSONObject ts = (BSONObject) v;
            // t and i are read as numbers and narrowed to int; a missing one causes a
            // NullPointerException, which build catches.
            return new BSONTimestamp(((Number) ts.get("t")).intValue(), ((Number) ts.get("i")).intValue());
          }
          case "$minKey": return new MinKey();
          case "$maxKey": return new MaxKey();
          case "$undefined": return new BsonUndefined();
          case "$symbol": return new Symbol(v.toString());
          case "$code": return new Code(v.toString());
          // The one-key $regex form carries no options, so no flags are set.
          case "$regex": return Pattern.compile(v.toString());
          default: return container;
        }
      }
      if (keys.size() == 2 && o.containsField("$binary") && o.containsField("$type")) {
        byte[] data = BaseEncoding.base64().decode(o.getString("$binary"));
        // The subtype is hex text narrowed to a byte, e.g. "0a" gives 10 and "80" gives 128, which
        // the cast turns into -128.
        return new Binary((byte) Integer.parseInt(o.getString("$type"), 16), data);
      }
      if (keys.size() == 2 && o.containsField("$regex") && o.containsField("$options")) {
        return Pattern.compile(o.getString("$regex"), regexFlags(o.getString("$options")));
      }
      if (keys.size() == 2 && o.containsField("$code") && o.containsField("$scope")) {
        return new CodeWScope(o.getString("$code"), (BSONObject) o.get("$scope"));
      }
      // Accepts {$ref,$id} or {$ref,$id,$db}; any other third key fails this test and the object
      // stays plain.
      if (o.containsField("$ref") && o.containsField("$id") && keys.size() <= 3
          && (keys.size() == 2 || o.containsField("$db"))) {
        String db = o.getString("$db");
        // getString returns null when $db is absent, which selects the two-argument DBRef.
        return db == null ? new DBRef(o.getString("$ref"), o.get("$id")) : new DBRef(db, o.getString("$ref"), o.get("$id"));
      }
    } catch (RuntimeException e) {
      // not a well-formed extended JSON value: keep the plain object
    }
    // Reached when no form matched or a conversion threw, e.g. {"$oid":"xyz"} fails in ObjectId
    // and the input object is returned.
    return container;
  }

  private static Date toDate(Object v) {
    // A number is taken as milliseconds since the epoch.
    if (v instanceof Number) return new Date(((Number) v).longValue());
    if (v instanceof Date) return (Date) v;
    if (v instanceof BSONObject && ((BSONObject) v).containsField("$numberLong")) {
      return new Date(Long.parseLong(((BSONObject) v).get("$numberLong").toString()));
    }
    // Any other value is parsed as text; a RuntimeException here is caught by build, which then
    // returns the original object.
    return ShellJsonParser.parseDate(v.toString());
  }

  /**
   * Maps the letters i, m, s, x and u to Pattern flags and ignores other letters, e.g. "im" gives
   * CASE_INSENSITIVE | MULTILINE.
   */
  private static int regexFlags(String options) {
    int flags = 0;
    for (char c : options.toCharArray()) {
      if (c == 'i') flags |= Pattern.CASE_INSENSITIVE;
      else if (c == 'm') flags |= Pattern.MULTILINE;
      else if (c == 's') flags |= Pattern.DOTALL;
      else if (c == 'x') flags |= Pattern.COMMENTS;
      else if (c == 'u') flags |= Pattern.UNICODE_CASE;
    }
    return flags;
  }
}
