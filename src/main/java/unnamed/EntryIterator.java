/*
 * Passes another iterator's elements through unchanged but casts each one to Map.Entry, so an
 * element that is not an entry fails with ClassCastException in next.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

class EntryIterator implements Iterator {

  final Iterator iterator;
  final BasicDBObjectIterable owner;

  EntryIterator(BasicDBObjectIterable basicDBObjectIterable, Iterator iterator) {
    owner = basicDBObjectIterable;
    this.iterator = iterator;
  }

  @Override
  public boolean hasNext() {
    return iterator.hasNext();
  }

  @Override
  public Object next() {
    return (Map.Entry) iterator.next();
  }


}
