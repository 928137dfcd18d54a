package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * One named, typed value in a document tree as shown by the tree, table and JSON views. Plain
 * fields hold their value; objects and arrays are the subclasses ObjectNode and ArrayNode, and a
 * whole document is a DocumentNode. Array elements are named by their index.
 */
public class Field2 {

  /**
   * These are protected so that containers and documents can use them directly.
   */
  protected String name;
  protected BsonType type;
  protected Object value;
  protected Field2 parent;

  private DiffSide diffSide;
  private Field2 counterpart;
  private FieldSide fieldSide;
  private boolean synthetic;
  private boolean highlighted;
  private boolean excluded;
  private boolean nameHidden;
  /** Extensions kept with the node, keyed by their type (pager, colour, formatter, counts ...). */
  private final Map<Class<?>, Object> attributes = new HashMap<>();

  public Field2(String name, BsonType type) {
    this(name, type, null);
  }

  public Field2(String name, BsonType type, Object value) {
    // Null names become "", so getName never returns null and paths never contain "null" as a
    // segment.
    this.name = name == null ? "" : name;
    this.type = type;
    this.value = value;
  }

  public Field2(Field2 parent, String name, BsonType type, Object value) {
    this(name, type, value);
    this.parent = parent;
  }

  /**
   * Copies name, type, value and flags; the copy has no parent. Containers copy their children.
   */
  public Field2(Field2 other) {
    // The counterpart, field side and highlight flag are not copied.
    this(other.name, other.type, other.value);
    this.diffSide = other.diffSide;
    this.synthetic = other.synthetic;
    this.excluded = other.excluded;
    this.nameHidden = other.nameHidden;
    // A new map is made, but the attribute objects are shared with the original.
    this.attributes.putAll(other.attributes);
  }

  // ---- name, type, value

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name == null ? "" : name;
  }

  public String getKey() {
    return name;
  }

  public String getFieldName() {
    return name;
  }

  public BsonType getType() {
    return type;
  }

  public BsonType getBsonType() {
    return getType();
  }

  public BsonType getIconType() {
    return getType();
  }

  public void setType(BsonType type) {
    this.type = type;
  }

  public Object getValue() {
    return value;
  }

  /**
   * The value as stored in the database: containers are rebuilt into BSON objects and lists.
   */
  public Object getRawValue() {
    return getValue();
  }

  public void setValue(Object value) {
    this.value = value;
  }

  /** Whether the field holds a value: neither null nor empty text. */
  public boolean hasValue() {
    // Only null and "" count as no value; 0 and false are values.
    return value != null && !"".equals(value);
  }

  /** Array elements are written without their index as a name, as are fields so marked. */
  public boolean isNameHidden() {
    // Array elements always hide their name, whatever the flag says.
    return nameHidden || parent instanceof ArrayNode;
  }

  // ---- tree structure

  public Field2 getParent() {
    return parent;
  }

  void setParent(Field2 parent) {
    this.parent = parent;
  }

  /** Children of containers; plain fields have none. */
  public List<Field2> getChildren() {
    // Plain fields return an immutable empty list.
    return Collections.emptyList();
  }

  public boolean hasChildren() {
    return !getChildren().isEmpty();
  }

  public int getChildCount() {
    return getChildren().size();
  }

  public int getFieldCount() {
    return getChildren().size();
  }

  /** The direct child of that name (for arrays, the element at that index), or null. */
  public Field2 getChild(String name) {
    for (Field2 child : getChildren()) {
      // This is a linear scan, and the first match wins on duplicate names. Array elements match
      // their index as text, for example "2".
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  /** The value of the named child, or null when there is no such child. */
  public Object getFieldValue(String name) {
    Field2 child = getChild(name);
    // Returns null both for a missing child and for a child whose value is null.
    return child == null ? null : child.getValue();
  }

  public boolean isChild() {
    return parent != null;
  }

  public boolean isTopLevel() {
    // Only direct children of a document are top-level.
    return parent instanceof DocumentNode;
  }

  public boolean isArrayElement() {
    return parent instanceof ArrayNode;
  }

  public boolean isArrayIndex() {
    return isArrayElement();
  }

  /** The array that holds this element, or null when it is not an array element. */
  public Field2 getParentArray() {
    return isArrayElement() ? parent : null;
  }

  /** For array elements, the name of the element (its index). */
  public String getElementName() {
    return name;
  }

  /** True when the given node is a proper ancestor of this node. */
  public boolean isUnder(Field2 ancestor) {
    // The walk starts at the parent, so a node is not under itself.
    for (Field2 p = parent; p != null; p = p.parent) {
      if (p == ancestor) return true;
    }
    return false;
  }

  /** A node is terminal when it cannot be opened further: neither an object nor an array. */
  public boolean isTerminal() {
    return !(this instanceof ContainerNode);
  }

  /** The element before this one in its array, or null. */
  public Field2 getPreviousRow() {
    if (!(parent instanceof ArrayNode)) return null;
    List<Field2> siblings = parent.getChildren();
    int index = siblings.indexOf(this);
    // The first element, or a node not found in the list, gives null.
    return index > 0 ? siblings.get(index - 1) : null;
  }

  /**
   * The index of the array element this node lies in, nearest first, or null when the path runs
   * through no array.
   */
  public Integer getIndex() {
    for (Field2 f = this; f != null; f = f.parent) {
      // For "tags.2.name" this gives 2, the index of the element that holds "name".
      if (f.parent instanceof ArrayNode) return f.parent.getChildren().indexOf(f);
    }
    return null;
  }

  /** The nearest array on the path above this node, or null (such paths cannot be used in queries). */
  public Field2 getConflict() {
    // The walk starts at the parent, so an array is not its own conflict.
    for (Field2 p = parent; p != null; p = p.parent) {
      if (p instanceof ArrayNode) return p;
    }
    return null;
  }

  // ---- documents

  /** The document this node belongs to (itself for a document). */
  public DocumentNode getDocument() {
    Field2 f = this;
    while (f != null && !(f instanceof DocumentNode)) f = f.parent;
    // Null for a node that is not attached to any document.
    return (DocumentNode) f;
  }

  public DocumentNode getDocumentRoot() {
    return getDocument();
  }

  public DocumentNode getDocumentNode() {
    return getDocument();
  }

  public DocumentNode getOwnerDocument() {
    return getDocument();
  }

  public DocumentNode getParentDocument() {
    return getDocument();
  }

  /** The id field of the owning document, or null. */
  public Field2 getIdNode() {
    DocumentNode doc = getDocument();
    return doc == null ? null : doc.getIdField();
  }

  public Field2 getField() {
    return getIdNode();
  }

  public Field2 findIdNode(ValueCodec2 formatter) {
    return getIdNode();
  }

  public boolean isIdField() {
    DocumentNode doc = getDocument();
    // Compared by identity with the document's id field.
    return doc != null && doc.getIdField() == this;
  }

  /** The id value of the owning document, or null when its id field is not loaded. */
  public Object getDocumentId() {
    Field2 id = getIdNode();
    // Uses the raw value, so an id that is a container comes back as BSON.
    return id == null ? null : id.getRawValue();
  }

  public Object getDocumentId(BsonValueFormatter formatter) {
    Field2 id = getIdNode();
    return id == null ? null : formatter.getRawValue(id);
  }

  public Object findDocumentId(BsonValueFormatter formatter) {
    return getDocumentId(formatter);
  }

  /** Identifies the node within its document: the document id followed by the path. */
  public Object getId() {
    // For example "42:tags.2.name". A detached node, or one without an id, gives "null:" followed
    // by the path.
    return getDocumentKey() + ":" + getPath();
  }

  /** Key of the owning document, as the document id in text form. */
  public String getDocumentKey() {
    return String.valueOf(getDocumentId());
  }

  /** The collection the owning document was read from, or null. */
  public String getCollection() {
    DocumentNode doc = getDocument();
    return doc == null ? null : doc.collection;
  }

  // ---- paths

  /** Names from the document down to this node; the document itself is not part of the path. */
  public List<String> getPathSegments() {
    List<String> segments = new ArrayList<>();
    // The walk stops at the document. A detached node yields the path up to its topmost ancestor.
    for (Field2 f = this; f != null && !(f instanceof DocumentNode); f = f.parent) {
      segments.add(0, f.getName());
    }
    return segments;
  }

  /** The nodes from below the document down to this node. */
  public List<Field2> getNodePath() {
    List<Field2> nodes = new ArrayList<>();
    for (Field2 f = this; f != null && !(f instanceof DocumentNode); f = f.parent) {
      nodes.add(0, f);
    }
    return nodes;
  }

  /** Dotted path used in queries and updates, e.g. "tags.2.name". */
  public String getPath() {
    return String.join(".", getPathSegments());
  }

  public String getFullPath() {
    return getPath();
  }

  public String getFullName() {
    return getPath();
  }

  public String getDisplayName() {
    return getPath();
  }

  /** Follows a dotted path from this node, starting at segment offset; null when it breaks off. */
  public Field2 findNode(String path, int offset) {
    if (path == null) return null;
    // An empty path has no segments and returns this node. Names that contain dots cannot be
    // reached.
    String[] segments = path.isEmpty() ? new String[0] : path.split("\\.");
    Field2 current = this;
    // The offset skips leading segments: with offset 1, "a.b.c" follows "b" and then "c".
    for (int i = offset; i < segments.length && current != null; i++) {
      current = current.getChild(segments[i]);
    }
    return current;
  }

  /**
   * Follows the names of the given path nodes (from offset on) down from this node; null when a
   * step is missing.
   */
  public Field2 findNode(List path, int offset) {
    Field2 current = this;
    // A null path returns this node, unlike the String variant, which returns null.
    if (path == null) return current;
    for (int i = offset; i < path.size() && current != null; i++) {
      // Only the names of the path nodes are used, so a path taken from another tree, such as the
      // counterpart's, can be followed here.
      current = current.getChild(((Field2) path.get(i)).getName());
    }
    return current;
  }

  public Field2 findAlongPath(List path, int offset) {
    return findNode(path, offset);
  }

  public Field2 getAt(List path, int offset) {
    return findNode(path, offset);
  }

  // ---- views

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  /** Fields the query projection left out (shown but not part of the stored document). */
  public boolean isExcluded() {
    return excluded;
  }

  public void setExcluded(boolean excluded) {
    this.excluded = excluded;
  }

  /** The top-level _id and synthetic placeholders cannot be edited. */
  public boolean isLocked() {
    // Only the top-level "_id" is locked; an _id nested deeper can be edited.
    return synthetic || (isTopLevel() && "_id".equals(name));
  }

  /** Names that cannot be given up: the id field of the document. */
  public boolean isReserved() {
    return isIdField();
  }

  /** The document holding this node, for views that add it as an item. */
  public DocumentNode toNode() {
    return getDocument();
  }

  // ---- attached extensions

  @SuppressWarnings("unchecked")
  public <T> T computeAttribute(Class<T> key, Supplier<? extends T> creator) {
    // The creator runs only when the key is absent. A null result is not stored.
    return (T) attributes.computeIfAbsent(key, k -> creator.get());
  }

  @SuppressWarnings("unchecked")
  public <T> Optional<T> getAttachment(Class<T> key) {
    return Optional.ofNullable((T) attributes.get(key));
  }

  public <T> Optional<T> getExtension(Class<T> key) {
    return getAttachment(key);
  }

  public <T> void setFormatter(Class<T> key, T value) {
    setAdapter(key, value);
  }

  public <T> void setAdapter(Class<T> key, T value) {
    // A null value removes the entry, so getAttachment then returns empty.
    if (value == null) attributes.remove(key);
    else attributes.put(key, value);
  }

  // ---- comparison

  public Field2 getCounterpart() {
    return counterpart;
  }

  public void setCounterpart(Field2 counterpart) {
    this.counterpart = counterpart;
  }

  public DiffSide getDiffSide() {
    return diffSide;
  }

  /** The tree (source or target) this field is shown in. */
  public FieldSide getSide() {
    return fieldSide;
  }

  public void setDiffSide(DiffSide diffSide) {
    this.diffSide = diffSide;
  }

  public void setFieldSide(FieldSide fieldSide) {
    this.fieldSide = fieldSide;
  }

  public boolean isSynthetic() {
    return synthetic;
  }

  public void setSynthetic(boolean synthetic) {
    this.synthetic = synthetic;
  }

  public void markDiffering(DiffSide side) {
    setDiffSide(side);
  }

  /** Marks this node and everything below it as present on one side only. */
  public void markOnlySide(DiffSide side) {
    setDiffSide(side);
    // The mark spreads recursively through the whole subtree.
    for (Field2 child : getChildren()) child.markOnlySide(side);
  }

  /**
   * For a placeholder, the nearest node above it that really exists on its side; otherwise the node
   * itself.
   */
  public Field2 getEffectiveField() {
    Field2 f = this;
    // The walk climbs while the side is a placeholder, and stops at the root node in any case.
    while (f.parent != null && f.getDiffSide() != null && DiffSide.PLACEHOLDERS.contains(f.getDiffSide())) {
      f = f.parent;
    }
    return f;
  }

  /** The colour of the link drawn between this field and its counterpart. */
  public ColorProvider getPair() {
    // Without an attached ColorProvider, differing fields get dark yellow and all others dark
    // green. The colour is looked up only when the provider is called.
    return getExtension(ColorProvider.class).orElse(() -> org.eclipse.swt.widgets.Display.getDefault()
        .getSystemColor(DiffSide.DIFFERING_SOURCE_SIDE.equals(diffSide) || DiffSide.DIFFERING_TARGET_SIDE.equals(diffSide)
            ? org.eclipse.swt.SWT.COLOR_DARK_YELLOW : org.eclipse.swt.SWT.COLOR_DARK_GREEN));
  }

  @Override
  public String toString() {
    // Shows the value, not the name; a null value gives "null".
    return String.valueOf(getValue());
  }
}
