/*
 * Wraps any value as a tree node whose size and children are found once, in the constructor, by
 * dispatching the value to this node's own visit methods. Container kinds set both fields, while
 * scalar kinds leave both null and so iterate as empty. Iteration wraps each raw child in a fresh
 * BsonNode, so the tree is built lazily, one level at a time. For example, a document {a: 1} gives
 * a node of size 1 whose child is the entry a=1, and that entry's single child is the leaf node
 * for 1.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBRef;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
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

public class BsonNode extends AbstractCollection implements BsonVisitor {

  /**
   * Never null after construction, because a null argument is replaced by a BsonNull.
   */
  private Object object;
  /**
   * Null for leaves; set together with children by the container visit methods, which the
   * constructor asserts.
   */
  private Integer size = null;
  private Iterable children = null;

  public BsonNode(Object value) {
    // Swapping null for BsonNull matters because dispatch calls getClass on the value and would
    // throw on null.
    this.object = value != null ? value : new BsonNull();

    // visit the value to determine its size and children
    dispatch(object);

    // perform assertions to check internal state
    assert size == null && children == null || size != null && children != null;
  }

  /**
   * Lets another visitor handle the wrapped value through the same class lookup, and returns that
   * visitor's result.
   */
  public Object accept(BsonVisitor from) {
    return from.dispatch(object);
  }

  @Override
  public Iterator iterator() {
    // Leaf nodes have no children and iterate as empty.
    return children != null ? wrapIterator(children.iterator()) : emptyIterator();
  }

  @Override
  public int size() {
    // only containers have a size
    return size != null ? size : 0;
  }

  /**
   * True for an empty container too: an empty ArrayList gives size 0 yet still counts as a
   * container.
   */
  public boolean isContainer() {
    return size != null;
  }

  @Override
  public String toString() {
    return String.format("BsonNode(%s)", object.toString());
  }

  /**
   * Each iterator() call builds a new ArrayValueIterator, so these children can be walked more
   * than once.
   */
  Iterable valuesOf(Object... values) {
    return () -> new ArrayValueIterator(this, values);
  }

  private Iterator wrapIterator(Iterator iterator) {
    return new NodeIterator(this, iterator);
  }

  private Iterator emptyIterator() {
    return new EmptyNodeIterator(this);
  }

  @Override
  public Object visitArray(ArrayList arrayList) {
    // Size is captured here once, while children keeps the list itself, so later changes to the
    // list show in iteration but not in size.
    size = arrayList.size();
    children = arrayList;

    return null;
  }

  @Override
  public Object visitSized(WrapperValue sized) {
    size = sized.getSize();
    children = sized.getChildren(false);

    return null;
  }

  @Override
  public Object visitDocumentNode(DocumentNode book) {
    size = book.getSize();
    children = book.getChildren(false);

    return null;
  }

  @Override
  public Object visitArrayNode(ArrayNode array) {
    // Wrapper kinds such as this one report exactly one child, their inner value.
    size = 1;
    children = valuesOf(array.getValue());

    return null;
  }

  @Override
  public Object visitObjectNode(ObjectNode obj) {
    size = 1;
    children = valuesOf(obj.getValue());

    return null;
  }

  @Override
  public Object visitField(Field2 field) {
    size = 1;
    children = valuesOf(field.getValue());

    return null;
  }

  @Override
  public Object visitBsonObject(BasicBSONObject basicBSONObject) {
    size = basicBSONObject.size();
    // Children are the map's entries; each becomes a node through visitEntry, and that node's own
    // child is the entry value.
    children = basicBSONObject.toMap().entrySet();

    return null;
  }

  @Override
  public Object visitDBObject(BasicDBObject basicDBObject) {
    size = basicDBObject.size();
    children = basicDBObject.toMap().entrySet();

    return null;
  }

  @Override
  public Object visitEntry(Map.Entry entry) {
    // The entry key is not a child; only the value is walked.
    size = 1;
    children = valuesOf(entry.getValue());

    return null;
  }

  @Override
  public Object visitCodeWScope(CodeWScope codeWScope) {
    size = 1;
    children = valuesOf(codeWScope.getScope());

    return null;
  }

  @Override
  public Object visitDBRef(DBRef dbRef) {
    size = 1;
    children = valuesOf(dbRef.getId());

    return null;
  }

  @Override
  public Object visitOther(Object other) {
    return null;
  }

  /**
   * This visit and the scalar visits below leave size and children null, which makes the node a
   * leaf.
   */
  @Override
  public Object visitObjectId(ObjectId objectId) {
    return null;
  }

  @Override
  public Object visitPattern(Pattern pattern) {
    return null;
  }

  @Override
  public Object visitDate(Date date) {
    return null;
  }

  @Override
  public Object visitTimestamp(BSONTimestamp bsonTimestamp) {
    return null;
  }

  @Override
  public Object visitEmptyHelper(EmptyHelper empty) {
    return null;
  }

  @Override
  public Object visitBinary(Binary binary) {
    return null;
  }

  @Override
  public Object visitMaxKey(MaxKey maxKey) {
    return null;
  }

  @Override
  public Object visitMinKey(MinKey minKey) {
    return null;
  }

  @Override
  public Object visitSymbol(Symbol symbol) {
    return null;
  }

  @Override
  public Object visitDecimal(Decimal128 decimal128) {
    return null;
  }

  @Override
  public Object visitInteger(Integer integer) {
    return null;
  }

  @Override
  public Object visitLong(Long aLong) {
    return null;
  }

  @Override
  public Object visitString(String string) {
    return null;
  }

  @Override
  public Object visitCode(Code code) {
    return null;
  }

  @Override
  public Object visitDouble(Double double1) {
    return null;
  }

  @Override
  public Object visitBoolean(Boolean boolean1) {
    return null;
  }

  @Override
  public Object visitUndefined(BsonUndefined undefined) {
    return null;
  }

  @Override
  public Object visitNull(BsonNull nullValue) {
    return null;
  }
}
