package unnamed;

import java.util.List;

/**
 * An embedded document field; its value is a BasicDBObject built from its fields.
 */
public class ObjectNode extends ContainerNode {

  public ObjectNode(String name) {
    super(name, BsonType.OBJECT);
  }

  public ObjectNode(Field2 parent, String name) {
    super(parent, name, BsonType.OBJECT);
  }

  /** Copies an object (or a whole document) with its fields, keeping its name and type. */
  public ObjectNode(ObjectNode other) {
    super(other);
  }

  public List<Field2> getFields() {
    return getChildren();
  }

  public List<Field2> getFieldNodes() {
    return getChildren();
  }

  public Field2 getField(String name) {
    return getChild(name);
  }

  public boolean hasField(String name) {
    return getChild(name) != null;
  }

  public void addField(Field2 field) {
    addChild(field);
  }

  /** Inserts the field at the given position among the fields. */
  public void insertField(int index, Field2 field) {
    field.setParent(this);
    children.add(Math.max(0, Math.min(index, children.size())), field);
  }

  public boolean removeNamedField(String name) {
    return removeField(name);
  }

  public boolean removeField(Field2 field) {
    return removeChild(field);
  }

  /** Removes the field of that name; false when there is none. */
  public boolean removeField(String name) {
    Field2 field = getChild(name);
    return field != null && removeChild(field);
  }

  /** The field that follows the given one, else the one before it, else this object. */
  public Field2 findNextAfter(Field2 field) {
    int index = children.indexOf(field);
    return index >= 0 && index + 1 < children.size() ? children.get(index + 1) : findNextBefore(field);
  }

  /** The field that precedes the given one, else this object. */
  public Field2 findNextBefore(Field2 field) {
    int index = children.indexOf(field);
    return index > 0 ? children.get(index - 1) : this;
  }

  @Override
  public Object getValue() {
    return BsonValueFormatter.toDBObject(this);
  }
}
