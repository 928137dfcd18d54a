package unnamed;

import java.util.List;

/**
 * An array field; its elements are named by their index and its value is a BasicDBList built from
 * them.
 */
public class ArrayNode extends ContainerNode {

  public ArrayNode(String name) {
    super(name, BsonType.ARRAY);
  }

  /** An array presized with size NULL elements, to be filled by put. */
  public ArrayNode(String name, int size) {
    this(name);
    // These placeholders are added with an empty name; addChild renames each to its index.
    for (int i = 0; i < size; i++) addElement(new Field2("", BsonType.NULL, null));
  }

  public ArrayNode(ArrayNode other) {
    super(other);
  }

  /** Appends the element and names it by its index. */
  @Override
  public void addChild(Field2 element) {
    super.addChild(element);
    // super.addChild appends, so the new element's index is size - 1.
    element.setName(String.valueOf(children.size() - 1));
  }

  public void addElement(Field2 element) {
    addChild(element);
  }

  /** Sets the element at the given index (given as text), growing the array with NULLs as needed. */
  public void put(String index, Field2 element) {
    // Unlike getElement(String), a non-numeric index throws NumberFormatException here; a negative
    // one makes children.get throw.
    int i = Integer.parseInt(index);
    while (children.size() <= i) addElement(new Field2("", BsonType.NULL, null));
    // When canReplace refuses, any NULLs added above stay in the array.
    if (!canReplace(children.get(i), element)) return;
    // The old element is detached before the new one takes its slot and name.
    children.get(i).setParent(null);
    children.set(i, element);
    element.setParent(this);
    element.setName(String.valueOf(i));
  }

  public List<Field2> getElements() {
    return getChildren();
  }

  public int getElementCount() {
    return children.size();
  }

  public Field2 getElement(int index) {
    return index >= 0 && index < children.size() ? children.get(index) : null;
  }

  /** The element at the index given as text, or null when it is no valid index. */
  public Field2 getElement(String index) {
    try {
      return getElement(Integer.parseInt(index));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public Field2 getItem(String index) {
    return getElement(index);
  }

  @Override
  public Field2 getChild(String name) {
    return getElement(name);
  }

  public Field2 getElementAt(Integer index) {
    return index == null ? null : getElement(index.intValue());
  }

  public Field2 getFirstElement() {
    return getElement(0);
  }

  public Field2 getLastElement() {
    // On an empty array this asks for -1 and returns null.
    return getElement(children.size() - 1);
  }

  public int indexOf(Field2 element) {
    return children.indexOf(element);
  }

  /** Removes the element at the index and renumbers the rest; null when out of range. */
  public Field2 removeAt(int index) {
    Field2 element = getElement(index);
    if (element != null) {
      removeChild(element);
      // Removing index 1 of [a, b, c] renames c from "2" to "1".
      reindex();
    }
    return element;
  }

  public Field2 removeElement(int index) {
    return removeAt(index);
  }

  public Field2 removeElementAt(Integer index) {
    return removeAt(index);
  }

  public Field2 removeFirst() {
    return removeAt(0);
  }

  public Field2 removeLast() {
    // On an empty array removeAt(-1) returns null and removes nothing.
    return removeAt(children.size() - 1);
  }

  /** Renames every element to its current index. */
  public void reindex() {
    for (int i = 0; i < children.size(); i++) children.get(i).setName(String.valueOf(i));
  }

  public void applyChanges() {
    reindex();
  }

  /** Array elements and arrays made for the top of a result have no name of their own. */
  public boolean isUnnamed() {
    return getName().isEmpty() || isArrayElement();
  }

  public String getFullPathName() {
    return getFullName();
  }

  @Override
  public Object getValue() {
    // The list is built from the current children on each call.
    return BsonValueFormatter.toDBList(this);
  }
}
