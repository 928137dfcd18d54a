package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node with children: an object (ObjectNode, DocumentNode) or an array (ArrayNode). Children keep
 * their insertion order and point back at this node as their parent.
 */
public abstract class ContainerNode extends Field2 {

  /**
   * getChildren returns this list as it is; every add must go through addChild so the parent link
   * gets set.
   */
  protected final List<Field2> children = new ArrayList<>();

  protected ContainerNode(String name, BsonType type) {
    // A container has no scalar value of its own, hence null.
    super(name, type, null);
  }

  protected ContainerNode(Field2 parent, String name, BsonType type) {
    super(parent, name, type, null);
  }

  /** Copies the node with deep copies of its children. */
  protected ContainerNode(ContainerNode other) {
    super(other);
    // Each copy gets this node as its parent through addChild, not the original's node.
    for (Field2 child : other.children) addChild(copyOf(child));
  }

  static Field2 copyOf(Field2 field) {
    // DocumentNode is tested before ObjectNode; in the other order a document would be copied as a
    // plain object.
    if (field instanceof DocumentNode) return new DocumentNode((ObjectNode) field);
    if (field instanceof ObjectNode) return new ObjectNode((ObjectNode) field);
    if (field instanceof ArrayNode) return new ArrayNode((ArrayNode) field);
    return new Field2(field);
  }

  public void addChild(Field2 child) {
    // The child is not taken out of a previous parent's list; callers must detach it first.
    child.setParent(this);
    children.add(child);
  }

  public void add(Field2 child) {
    addChild(child);
  }

  public List<Field2> children() {
    return getChildren();
  }

  @Override
  public List<Field2> getChildren() {
    return children;
  }

  public Object[] getRawFields() {
    return children.toArray();
  }

  /** Whether a child may be replaced by another; read-only containers refuse. */
  public boolean canReplace(Field2 oldChild, Field2 newChild) {
    return children.contains(oldChild);
  }

  /** Whether the child may be removed; read-only containers refuse. */
  public boolean canRemove(Field2 child) {
    return children.contains(child);
  }

  /** Whether a new child may take this name: not empty and not used by another child. */
  public boolean acceptsName(String name) {
    // Duplicates are found by getChild; null and empty names are refused.
    return name != null && !name.isEmpty() && getChild(name) == null;
  }

  public boolean removeChild(Field2 child) {
    // Goes through canRemove, so a subclass that refuses removal blocks this too.
    if (!canRemove(child)) return false;
    boolean removed = children.remove(child);
    // The parent is cleared only when the child really was in the list.
    if (removed) child.setParent(null);
    return removed;
  }

  public boolean isEmpty() {
    return children.isEmpty();
  }

  /** The container itself is the value; its stored form is given by getValue. */
  public boolean hasValue() {
    return true;
  }

  /**
   * Replaces the children with the content of a BSON object or list; any other value is ignored.
   */
  @Override
  public void setValue(Object value) {
    // A result that is not a container, such as a scalar or null, leaves the children unchanged.
    Object tree = BsonValueFormatter.toDocumentValue(value);
    if (tree instanceof ContainerNode) {
      // Iterates over copies because removeChild and addChild change the lists; moved children get
      // this node as their parent.
      for (Field2 child : new ArrayList<>(children)) removeChild(child);
      for (Field2 child : new ArrayList<>(((ContainerNode) tree).children)) addChild(child);
    }
  }

  @Override
  public String toString() {
    return new BsonValueFormatter().formatField(this);
  }
}
