package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TreeEntry {
    public SchemaNode item;

    public final List<CallbackSet> children = new ArrayList<>();
    /**
     * The list is copied on construction, so later changes to the caller's list do not affect the
     * entry.
     */
    public final List indexPath = new ArrayList<>();  // 1-based position of the node at each tree level

    public TreeEntry(SchemaNode item, List indexPath) {
        this.item = item;
        this.indexPath.addAll(indexPath);
    }
}
