package unnamed;

import org.eclipse.swt.graphics.Color;
import org.pmw.tinylog.Logger;

/**
 * Model of a child of a database element group.
 * 
 *
 */
public abstract class ChildNode extends DatabaseChildNode {
	
	protected ParentNode parent;
	protected String name;
	protected final String absolutePath;
	private boolean hidden = false;

	/**
	 * Neither the parent nor name are expected to be null.
	 * @param name the name of this node.
	 * @param parent
	 */
	public ChildNode(String name, ParentNode parent) {
		// Only logs; the path built below still dereferences parent, so a null parent throws
		// anyway.
		if (parent == null) {
			Logger.error("Creating ListCollectionsNode with null parent!");
		}
		this.parent = parent;
		this.name = name;
		// The path is fixed at construction, so a later setName does not change it. Example:
		// database path "db" and name "users" give "db.users".
		absolutePath = parent.getDatabase().getAbsolutePath() + "." + name;  // N.B. a null parent gives a NPE here
	}

	public ParentNode getParent2() {
		return parent;
	}
	
	@Override
	public DatabaseNode getDatabaseNode() {
		if (parent == null) return null;
		return parent.getDatabase();
	}

	public DatabaseNode getDatabase() {
		return getDatabaseNode();
	}

	/**
	 * @return the database name for this node, or empty string if parent not set
	 */
	public String getDatabaseName() {
		DatabaseNode db = getDatabaseNode();
		if (db == null) return "";
		return db.getName();
	}

	@Override
	public ServerConnection getConnection() {
		DatabaseNode db = getDatabaseNode();
		if (db == null) return null;
		ConnectionNode server = db.getServer();
		if (server == null) return null;
		return server.getConnection();
	}
	
	/**
	 * Removes self from parent during deletion.
	 */
	public void remove() {
		if (parent == null) {
			return;
		}
		parent.removeChild(this);
	}
	
	/**
	 * @return true if this node should not be shown.
	 */
	public boolean isHidden() {
		return this.hidden;
	}
	
	/**
	 * @param hidden the new value for isHidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Empty by default; subclasses may return a bucket name.
	 */
	public String getBucketName() {
		return "";
	}
	
	public boolean isGroup() {
		return false;
	}

	/**
	 * @return true if this node is one of the two collections (".files", ".chunks") of a GridFS bucket.
	 */
	public boolean isGridFsCollection() {
		return false;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	/**
	 * Renames only the displayed name and color key, not the absolute path.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the absolute path to this node
	 */
	public String getAbsolutePath() {
		return this.absolutePath;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
	@Override
	public Color getColor() {
		if (getConnection() == null) return super.getColor();
		if (getParent2() == null) return super.getColor();
		// Colors are keyed by database name, the parent's group key and this node's name, so
		// renaming a node loses its stored color.
		return getConnection().getColorStore().getColor(getDatabaseName(), getParent2().getKey(), getName());
	}
	
	@Override
	public void setColor(Color color) {
		if (getConnection() == null) return;
		if (getParent2() == null) return;
		getConnection().getColorStore().setColor(color, getDatabaseName(), getParent2().getKey(), getName());
	}

	@Override
	public TreeNode getParent() {
		return getParent2();
	}

}
