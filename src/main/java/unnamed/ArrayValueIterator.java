/*
 * Steps through a fixed array of values by index, giving the single-child kinds in BsonNode an
 * iterator; each new instance starts again from the first element.
 */
package unnamed;

import java.util.Iterator;

class ArrayValueIterator implements Iterator {

  final BsonNode owner;
  final Object[] values;

  private int index;

  ArrayValueIterator(BsonNode node, Object[] valueArray) {
    owner = node;
    values = valueArray;
    index = 0;
  }

  @Override
  public boolean hasNext() {
    return index < values.length;
  }

  @Override
  public Object next() {
    return values[index++];
  }
}
