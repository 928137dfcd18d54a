/*
 * Walks a fixed array of child nodes in order, moving the index forward one step per call;
 * NodeTraverser hands it out for nodes that have children. Calling next after the end throws
 * ArrayIndexOutOfBoundsException. remove keeps Iterator's default behaviour.
 */
package unnamed;

import java.util.Iterator;

class ChildIterator implements Iterator
{
    final TreeNodeWrapper[] items;
    final NodeTraverser owner;

    int index;

    ChildIterator(NodeTraverser owner, TreeNodeWrapper[] items)
    {
        this.owner = owner;
        this.items = items;
        this.index = 0;
    }

    @Override
    public boolean hasNext()
    {
        return index < items.length;
    }

    public TreeNodeWrapper nextNode()
    {
        return items[index++];
    }

    @Override
    public Object next()
    {
        return nextNode();
    }
}
