/*
 * Declares one visit method per supported BSON value kind, plus a default dispatch that picks the
 * method from the value's runtime class. Dispatch first looks up the class and then each
 * superclass in the shared converters map. If none match, it tests the value against the interface
 * types in entryConverters, and otherwise it falls back to visitOther. Matches found by the slower
 * paths are cached in converters under the concrete class, so later values of that class take the
 * direct lookup. Every read and write of converters synchronizes on the map, since any thread may
 * add to it.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import org.bson.BasicBSONObject;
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
import org.pmw.tinylog.Logger;

public interface BsonVisitor {

  /**
   * A mutable HashMap copied from an immutable seed, so that dispatch can add cache entries. Keys
   * are exact classes, so a BasicDBObject hits its own entry before its BasicBSONObject superclass
   * is tried.
   */
  static Map converters = Maps.newHashMap(ImmutableMap.builder()
      .put(ArrayList.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitArray((ArrayList) o))
      .put(WrapperValue.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitSized((WrapperValue) o))
      .put(DocumentNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDocumentNode((DocumentNode) o))
      .put(ArrayNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitArrayNode((ArrayNode) o))
      .put(ObjectNode.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitObjectNode((ObjectNode) o))
      .put(Field2.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitField((Field2) o))
      .put(BasicBSONObject.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitBsonObject((BasicBSONObject) o))
      .put(BasicDBObject.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDBObject((BasicDBObject) o))
      .put(CodeWScope.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitCodeWScope((CodeWScope) o))
      .put(DBRef.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDBRef((DBRef) o))
      .put(ObjectId.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitObjectId((ObjectId) o))
      .put(Pattern.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitPattern((Pattern) o))
      .put(Date.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDate((Date) o))
      .put(BSONTimestamp.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitTimestamp((BSONTimestamp) o))
      .put(EmptyHelper.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitEmptyHelper((EmptyHelper) o))
      .put(Binary.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitBinary((Binary) o))
      .put(MaxKey.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitMaxKey((MaxKey) o))
      .put(MinKey.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitMinKey((MinKey) o))
      .put(Symbol.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitSymbol((Symbol) o))
      .put(Decimal128.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDecimal((Decimal128) o))
      .put(Integer.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitInteger((Integer) o))
      .put(Long.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitLong((Long) o))
      .put(String.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitString((String) o))
      .put(Code.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitCode((Code) o))
      .put(Double.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitDouble((Double) o))
      .put(Boolean.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitBoolean((Boolean) o))
      .put(BsonUndefined.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitUndefined((BsonUndefined) o))
      .put(BsonNull.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitNull((BsonNull) o))
      .build());

  /**
   * Holds interface types, which the superclass walk never reaches because getClass always returns
   * a class; these are matched with isInstance instead.
   */
  static Map entryConverters = ImmutableMap.builder()
      .put(Map.Entry.class, (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitEntry((Map.Entry) o))
      .build();

  /**
   * Returns whatever the chosen visit method returns. The value must not be null, since getClass
   * is called on it.
   */
  default Object dispatch(Object object) {
    Class k = object.getClass();

    do {
      BiFunction<BsonVisitor, Object, Object> converter;

      // The lock is held only for the lookup, not while the visit method runs.
      synchronized (converters) {
        converter = (BiFunction) converters.get(k);
      }

      if (converter != null) {
        return converter.apply(this, object);
      }

      // Climbing superclasses lets a subclass of a mapped type use that type's visit method; the
      // walk stops when it reaches Object, which is not itself looked up.
      k = k.getSuperclass();
    } while (k != Object.class);

    for (Map.Entry entry : (Set<Map.Entry>) entryConverters.entrySet()) {
      if (((Class) entry.getKey()).isInstance(object)) {
        final BiFunction<BsonVisitor, Object, Object> entryConverter = (BiFunction) entry.getValue();

        synchronized (converters) {
          // Caching the concrete class means the next entry of the same class is found by the
          // direct lookup instead of this scan.
          converters.put(object.getClass(), entryConverter);
        }

        return entryConverter.apply(this, object);
      }
    }

    // ignore "Object"
    if (object.getClass() != Object.class) {
      // Because a visitOther converter is cached right after this, each unknown class is normally
      // warned about only on its first dispatch.
      Logger.warn("could not determine corresponding BSON type for " + object.getClass().getName());

      synchronized (converters) {
        converters.put(object.getClass(), (BiFunction<BsonVisitor, Object, Object>) (v, o) -> v.visitOther(o));
      }
    }

    return visitOther(object);
  }

  Object visitArray(ArrayList arrayList);

  Object visitSized(WrapperValue sized);

  Object visitDocumentNode(DocumentNode book);

  Object visitArrayNode(ArrayNode array);

  Object visitObjectNode(ObjectNode obj);

  Object visitField(Field2 field);

  Object visitBsonObject(BasicBSONObject basicBSONObject);

  Object visitDBObject(BasicDBObject basicDBObject);

  /**
   * Reached only through entryConverters, for any Map.Entry implementation.
   */
  Object visitEntry(Map.Entry entry);

  Object visitCodeWScope(CodeWScope codeWScope);

  Object visitDBRef(DBRef dbRef);

  Object visitObjectId(ObjectId objectId);

  Object visitPattern(Pattern pattern);

  Object visitDate(Date date);

  Object visitTimestamp(BSONTimestamp bsonTimestamp);

  Object visitEmptyHelper(EmptyHelper empty);

  Object visitBinary(Binary binary);

  Object visitMaxKey(MaxKey maxKey);

  Object visitMinKey(MinKey minKey);

  Object visitSymbol(Symbol symbol);

  Object visitDecimal(Decimal128 decimal128);

  Object visitInteger(Integer integer);

  Object visitLong(Long aLong);

  Object visitString(String string);

  Object visitCode(Code code);

  Object visitDouble(Double double1);

  Object visitBoolean(Boolean boolean1);

  Object visitUndefined(BsonUndefined undefined);

  Object visitNull(BsonNull nullValue);

  /**
   * Fallback for classes with no converter, including classes cached after their first warning.
   */
  Object visitOther(Object other);

}
