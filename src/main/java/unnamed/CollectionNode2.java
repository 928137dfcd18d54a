/*
 * Represents a collection row under a database node in the import tree. Every constructor
 * registers the new node with its DatabaseNode2 parent after the base constructor has stored that
 * parent.
 */
package unnamed;

import java.nio.file.Path;

class CollectionNode2 extends ImportNode {

    CollectionNode2(String originalName, TriState checkState, DatabaseNode2 parent) {
        super(originalName, checkState, parent);
        parent.addChild(this);
    }

    CollectionNode2(String originalName, DatabaseNode2 parent) {
        super(originalName, parent);
        parent.addChild(this);
    }

    CollectionNode2(String originalName, DatabaseNode2 parent, DocumentSource source) {
        super(originalName, parent);
        this.addSource(source);
        parent.addChild(this);
    }

    CollectionNode2(String originalName, DatabaseNode2 parent, Path path) {
        this(originalName, parent, FileTarget.of(path));
    }

    @Override
    public String toString() {
        // Joins current names, so collection 'orders' under a database renamed 'shop2' gives
        // 'shop2.orders'.
        return this.getParent().getName() + "." + this.getName();
    }

    public String getDatabaseName() {
        return this.getParent().getName();
    }

    public String getCollectionName() {
        return this.getName();
    }
}
