/*
 * Iterator for leaf nodes: it never has a next element, and next returns null rather than
 * throwing.
 */
package unnamed;

import java.util.Iterator;

class EmptyNodeIterator implements Iterator {

  final BsonNode owner;

  EmptyNodeIterator(BsonNode node) {
    owner = node;
  }

  @Override
  public boolean hasNext() {
    return false;
  }

  public BsonNode nextNode() {
    return null;
  }

  @Override
  public Object next() {
    return nextNode();
  }


}
