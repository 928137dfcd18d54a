/*
 * Tree node for one index of a collection. It registers itself with its collection when
 * constructed and reaches its database and connection through that collection. Its colour is
 * stored in the connection's colour store, keyed by database name, a group key, collection name
 * and index name.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;

/**
 * Metadata node representing an index of a collection.
 *
 */
public class IndexNode extends DatabaseChildNode {

    private String name;
    private final CollectionNode collection;
    private boolean hidden = false;
    
    public IndexNode(String name, CollectionNode collection) {
        this.name = name;
        this.collection = collection;
        // Registration happens in the constructor, so creating an IndexNode adds it to the
        // collection's children. The collection must be non-null here.
        collection.addChild(this);
    }

    @Override
	public String getName() {
        return this.name;
    }
    
    public CollectionNode getCollection() {
        return this.collection;
    }
    
    @Override
    public DatabaseNode getDatabaseNode() {
        if (collection == null) return null;
        return collection.getDatabaseNode();
    }

    /**
     * @return collection name for this index, or empty string if parent not set
     */
    public String getCollectionName() {
        if (getCollection() == null) {
            return "";
        } else {
            return getCollection().getName();
        }
    }

    public boolean isIdIndex() {
        // Only the exact, case-sensitive name "_id_" counts as the id index.
        return this.name.equals("_id_");
    }

    @Override
    public String toString() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }


    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void setColor(Color color) {
        if (getConnection() == null) return;
        if (getCollection() == null) return;
        if (getCollection().getParent2() == null) return;
        // The stored key path is database name, the collection parent's key, collection name, then
        // index name.
        getConnection().getColorStore().setColor(color, collection.getDatabaseName(), collection.getParent2().getKey(), collection.getName(), getName());
    }
    
    @Override
    public Color getColor() {
        if (getConnection() == null) return super.getColor();
        if (getCollection() == null) return super.getColor();
        ColorPreferenceStore colorPrefs = getConnection().getColorStore();
        String database=collection.getDatabaseName();
        // When reading, the group key is chosen from whether the collection is a system
        // collection, rather than taken from the collection's parent as setColor does.
        String key=(ServerConnection.isSystemCollection(database, getCollection().getName()) ? "$System" : "$Collections");
        // From here on, the local string collection shadows the collection field.
        String collection=getCollection().getName();
        String index=getName();
        return colorPrefs.getColor(database, key, collection, index);
    }

    @Override
    public TreeNode getParent() {
        return getCollection();
    }

}
