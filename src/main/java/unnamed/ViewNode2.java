/*
 * Acts as the pager row for one Field2's children. It holds how many children to show, grows that
 * count on load, and remembers the last child shown so that the next one can be selected.
 */
package unnamed;

import com.google.common.base.Preconditions;

public class ViewNode2 {
    private int limit;
    private final Field2 node;
    private Field2 lastChild;

    public ViewNode2(Field2 node) {
        Preconditions.checkNotNull(node);
        this.node = node;
        // A setting of -1 shows every child, and any limit of 0 or below falls back to 100; an
        // empty node with -1 gets 100.
        if ( AppSettings.getInstance().getChildNodeLoadCount() == -1) {
            limit = node.getFieldCount();
        } else {
            limit = AppSettings.getInstance().getChildNodeLoadCount();
        }
        if (limit<=0) {
        	limit = 100;
        }

    }

    public void expandLimit() {
        // The limit grows by at least 1 even when the setting is 0 or negative; for a limit of
        // 100, a setting of 50 gives 150 and a setting of -1 gives 101.
        limit = Math.max(limit+1, limit + AppSettings.getInstance().getChildNodeLoadCount());
    }

    public int getRemaining() {
        return Math.max(0, node.getFieldCount() - getLimit());
    }

    public Field2 getNode() {
        return node;
    }

    public int getLimit() {
        // Shows everything when less than 30% would remain; with a limit of 100 and 125 fields,
        // 130 > 125, so all 125 are shown.
        if (limit * 1.3 > node.getFieldCount()) {
            return node.getFieldCount();
        }
        return limit;
    }

    public Field2 getOwner() {
        return node;
    }

    /** Shows the next page of children. */
    public void load() {
        expandLimit();
    }

    /** The first child the next page shows, i.e. the one after the last shown child; null when none. */
    public Field2 getFieldToSelect() {
        java.util.List<Field2> children = node.getChildren();
        // When lastChild is null or missing from the list, the index is -1, so the first child is
        // chosen.
        int index = lastChild == null ? -1 : children.indexOf(lastChild);
        return index + 1 < children.size() ? children.get(index + 1) : null;
    }

    public Field2 getLastChild() {
        return lastChild;
    }

    public void setLastChild(Field2 lastChild) {
        this.lastChild = lastChild;
    }
}
