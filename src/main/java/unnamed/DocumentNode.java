package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import com.mongodb.DBObject;

/**
 * A whole document as shown in the result views: an object at the top of a tree, named for its
 * display (e.g. "(1) {_id : 42}") and identified by its id field, "_id" unless given otherwise.
 */
public class DocumentNode extends ObjectNode {

  /** Set for documents added in the editor that are not stored yet. */
  public boolean isNew = false;
  /** The collection the document was read from, when known. */
  String collection;
  private String idFieldName;

  public DocumentNode() {
    // An unnamed document identified by _id.
    this("", "_id");
  }

  public DocumentNode(String name, String idFieldName) {
    super(name);
    // The type is fixed to DOCUMENT, whatever the superclass set.
    this.type = BsonType.DOCUMENT;
    this.idFieldName = idFieldName;
  }

  /** Copies an object or document with its fields; a copied object becomes a document. */
  public DocumentNode(ObjectNode other) {
    // The superclass copies the fields; only the document settings are copied here.
    super(other);
    this.type = BsonType.DOCUMENT;
    if (other instanceof DocumentNode) {
      this.idFieldName = ((DocumentNode) other).idFieldName;
      this.isNew = ((DocumentNode) other).isNew;
      this.collection = ((DocumentNode) other).collection;
    } else {
      // A plain object has no id field name, so _id is used.
      this.idFieldName = "_id";
    }
  }

  // ---- id

  public Field2 getIdField() {
    // Null when the document has no field with the id name.
    return getChild(idFieldName);
  }

  public Field2 getIdValue() {
    return getIdField();
  }

  /** The stored id value, or null when the id field is not loaded. */
  @Override
  public Object getId() {
    return getDocumentId();
  }

  public Object getId(BsonValueFormatter formatter) {
    return getDocumentId(formatter);
  }

  public Object getIdValue(ValueCodec2 converters) {
    return getDocumentId();
  }

  // ---- fields

  public Object get(String name) {
    return getFieldValue(name);
  }

  public Object getValue(String name) {
    return getFieldValue(name);
  }

  /** The field at a dotted path such as "stats.size", or null. */
  public Field2 findField(String path) {
    return findNode(path, 0);
  }

  /** Makes the named field the id of this document (e.g. a current operation's opid) and returns it. */
  public Field2 ensureField(String name) {
    // Switches the id name before the lookup, so later id lookups use it even when no such field
    // exists.
    idFieldName = name;
    return getField(name);
  }

  public boolean hasFields() {
    return !children.isEmpty();
  }

  public int getSize() {
    return children.size();
  }

  public Field2[] getFieldArray() {
    return children.toArray(new Field2[0]);
  }

  /** The top-level fields as the input of a tree viewer. */
  public Field2[] getRoot() {
    return getFieldArray();
  }

  /** The top-level fields, or with recursive set every field below the document. */
  public List<Field2> getChildren(boolean recursive) {
    // Returns a copy, so changing it leaves the document unchanged.
    if (!recursive) return new ArrayList<>(children);
    List<Field2> all = new ArrayList<>();
    collect(this, all, true, true);
    return all;
  }

  /** Every field below the document in tree order; objects and arrays only with includeParents. */
  public List<Field2> collectFields(boolean includeParents) {
    List<Field2> all = new ArrayList<>();
    collect(this, all, includeParents, true);
    return all;
  }

  /** The fields a schema scan found; with arrays unset, nothing inside an array is included. */
  public List<Field2> getDiscoveredFields(boolean arrays) {
    List<Field2> all = new ArrayList<>();
    collect(this, all, false, arrays);
    return all;
  }

  /** Full names of all fields in the order they were discovered. */
  public List<String> getFieldOrder() {
    return collectFields(true).stream().map(Field2::getFullName).collect(Collectors.toList());
  }

  /**
   * Depth first, each field before its children; for {a:{b:1}}, includeParents gives a then b, and
   * without it only b.
   */
  private static void collect(Field2 node, List<Field2> out, boolean includeParents, boolean intoArrays) {
    for (Field2 child : node.getChildren()) {
      boolean container = child instanceof ContainerNode;
      if (!container || includeParents) out.add(child);
      // A container is always walked when intoArrays is set; otherwise an array's elements are
      // skipped, though with includeParents the array itself is still added.
      if (container && (intoArrays || !(child instanceof ArrayNode))) {
        collect(child, out, includeParents, intoArrays);
      }
    }
  }

  // ---- whole document

  public boolean isLoaded() {
    return true;
  }

  public DBObject getDocumentValue() {
    // Casts, so the value must be a DBObject.
    return (DBObject) getValue();
  }

  public DBObject asValue() {
    return getDocumentValue();
  }

  /** Keeps the given node as the content this document stands for (e.g. a wrapped array). */
  public void setRoot(Field2 root) {
    // Replaces the stored value with a mutable one-element list holding root.
    this.value = new ArrayList<>(Collections.singletonList(root));
  }

}
