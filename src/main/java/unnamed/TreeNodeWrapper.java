/*
 * Tree node holding data, a key and a label. A child is made through addChild, which registers it
 * in its parent's list and sets its depth one deeper than the parent's. childList is the source of
 * truth, and childArray is a cached copy rebuilt on demand. Equality and hash use only the key and
 * the parent chain, not data or label, so nodes rebuilt with the same keys in the same places
 * compare equal. For example, root "a" with child "b" in one build equals "b" under "a" in the
 * next build.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Tree node wrapper capable of containing hierarchies of nodes with other nested nodes.
 */
public
class TreeNodeWrapper implements TreeNode2
{
    protected final TreeNodeWrapper parent;
    protected final Object data;

    /**
     * Starts empty, so a leaf returns a zero-length array without building one.
     */
    private TreeNodeWrapper[] childArray = new TreeNodeWrapper[0];
    private final List childList = new ArrayList<>();

    private final Object key;
    private final String label;
    private final int depth;

    private TreeNodeWrapper(TreeNodeWrapper parent, Object data, Object key, String label)
    {
        this.parent = parent;

        // Add self to parent and note the depth
        if (parent != null)
        {
            this.depth = parent.depth + 1;
            // The child registers itself here, which is why addChild needs no separate add step.
            this.parent.childList.add(this);
        }
        else
        {
            this.depth = 0;
        }

        this.data = data;
        this.key = key;

        this.label = label;
    }

    public TreeNodeWrapper(Object data, Object key, String label)
    {
        this(null, data, key, label);
    }

    public TreeNodeWrapper addChild(Object data, Object key, String label)
    {
        return new TreeNodeWrapper(this, data, key, label);
    }

    public int getDepth()
    {
        return depth;
    }

    public String getLabel()
    {
        return label;
    }

    public TreeNodeWrapper[] getChildArray()
    {
        // Children are only ever added, so a size mismatch means the cache is stale. For example,
        // after two addChild calls the list size is 2 and the array length is 0, so the array is
        // rebuilt.
        if (childArray.length != childList.size())
            childArray = (TreeNodeWrapper[]) childList.stream().toArray(TreeNodeWrapper[]::new);

        return childArray;
    }

    public Optional findChildByKey(Object key)
    {
        // Objects.equals also matches a null key. The result is empty when no child has the key.
        return childList.stream().filter(ca -> Objects.equals(((TreeNodeWrapper) ca).key, key)).findAny();
    }

    public Object getData()
    {
        return data;
    }

    @Override
    public boolean hasChildren()
    {
        return !childList.isEmpty();
    }

    public TreeNodeWrapper getParentNode2()
    {
        return parent;
    }

    @Override
    public String toString()
    {
        return String.format("%s : %s", key, data);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TreeNodeWrapper that = (TreeNodeWrapper) o;

        // Compares parents recursively up to the root, so the cost grows with depth.
        if (parent != null ? !parent.equals(that.parent) : that.parent != null) return false;
        return key != null ? key.equals(that.key) : that.key == null;
    }

    @Override
    public int hashCode()
    {
        // Built from the same parent chain and key as equals, so equal nodes hash alike.
        int result = parent != null ? parent.hashCode() : 0;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    @Override
    public TreeNode2[] getChildNodes()
    {
        return getChildArray();
    }

    @Override
    public TreeNode2 getParentNode()
    {
        return getParentNode2();
    }
}
