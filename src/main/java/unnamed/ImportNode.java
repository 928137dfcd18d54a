/*
 * Base node of the import tree: a node with no parent is a database, and any other node is a
 * collection. Each node keeps the name it was found under and a current name that renames change.
 * It also holds a check state and any number of document sources. createImportItem turns a node
 * into a DumpEntryBase from its current names and first source. Subclasses supply children by
 * overriding getChildren.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.pmw.tinylog.Logger;

/**
 * AbstractNode in the TreeViewer, for either a database or a collection
 */
class ImportNode {

    private final ImportNode parent;
    private final String originalName;
    /**
     * Set to originalName by every constructor; only setName changes it afterwards.
     */
    private String name = "";
    private TriState checkState = TriState.TRUE;
    //---a node may have one or more sources
    private final List<DocumentSource> sources = new ArrayList<>();

    protected ImportNode(String originalName, TriState checkState, ImportNode parent) {
        this.originalName = originalName;
        this.name = originalName;
        this.checkState = checkState;
        this.parent = parent;
    }

    protected ImportNode(String originalName, ImportNode parent) {
        this(originalName, TriState.TRUE, parent);
    }

    protected ImportNode(String originalName, TriState checkState) {
        this(originalName, checkState, null);
    }

    public ImportNode getParent() {
        return parent;
    }

    public boolean isDatabase() {
        return getParent() == null;
    }

    public DumpEntryBase createImportItem() {
        DocumentSource sourceFile = getFirstSource();
        if (parent == null) {
            // A null collection name makes the item report itself as a database import.
            return new DumpEntryBase(getName(), null, sourceFile);
        } else {
            // The parent's and this node's current names become the item's source names.
            return new DumpEntryBase(parent.getName(), getName(), sourceFile);
        }
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isUnchanged() {
        return this.getName().equals(this.getOriginalName());
    }

    public boolean allChildrenUnchanged() {
        return this.getChildren().stream().allMatch(ImportNode::isUnchanged);
    }

    public void setCheckState(TriState state) {
        this.checkState = state;
    }

    public TriState getCheckState() {
        return checkState;
    }

    public void addSource(DocumentSource source) {
        if (source == null) {
            return;
        }
        this.sources.add(source);
    }

    public List<DocumentSource> getSources() {
        return sources;
    }

    @Deprecated
    public DocumentSource getFirstSource() {
        // Extra sources are reported through the error log but ignored. With no source the result
        // is null.
        if (sources.size() > 1) {
            Logger.error("Multiple sources found, only the FIRST will be used");
        }
        return sources.stream().findFirst().orElse(null);
    }

    public List<? extends ImportNode> getChildren() {
        return Collections.emptyList();
    }

    public boolean hasChildren() {
        return !getChildren().isEmpty();
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public int hashCode() {
        // Hashes the toString text together with the class. That text is the current name here and
        // database.collection for CollectionNode2.
        return Objects.hash(this.toString(), this.getClass());
    }

    @Override
    public boolean equals(Object obj) {
        if (!this.getClass().equals(obj.getClass())) {
            return false;
        }
        ImportNode other = (ImportNode) obj;
        // Nodes match when they share a class and an original name and have equal parents. Parents
        // are compared recursively up to the databases, whose parents are both null.
        return Objects.equals(getOriginalName(), other.getOriginalName())
                && Objects.equals(this.getParent(), other.getParent());
    }
}
