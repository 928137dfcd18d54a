/*
 * Adapts a node's raw child iterator by wrapping each child in a new BsonNode, so a child is
 * dispatched only when it is reached.
 */
package unnamed;

import java.util.Iterator;

class NodeIterator implements Iterator {

  final BsonNode owner;
  final Iterator iterator;

  NodeIterator(BsonNode node, Iterator i) {
    owner = node;
    iterator = i;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  public BsonNode nextNode() {
    return new BsonNode(iterator.next());
  }

  @Override
  public Object next() {
    return nextNode();
  }


}
