/*
 * Holds a group of child nodes under one database in the tree. Children live in one list guarded
 * by the object's lock. The group stores its colour under the database name plus its abstract key,
 * which the children's colour keys extend.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Model to hold database element children.
 * 
 *
 */
public abstract class ParentNode extends DatabaseChildNode {
	
	protected final DatabaseNode database;
	/**
	 * Raw list of ChildNode; duplicates are possible because addChild does not check names.
	 */
	protected final List nodes = new ArrayList();

	public ParentNode(DatabaseNode database) {
		this.database = database;
	}
	
	public DatabaseNode getDatabase() {
		return this.database;
	}
	
	/**
	 * @return the database name for this node, or empty string if parent not set
	 */
	public String getDatabaseName() {
		DatabaseNode db = getDatabase();
		if (db == null) return "";
		return db.getName();
	}

	synchronized void addChild(ChildNode child) {
		this.nodes.add(child);
	}

	synchronized void removeChild(ChildNode child) {
		// List.remove uses equals and removes only the first match.
		this.nodes.remove(child);
	}
	
	public synchronized void clear() {
		this.nodes.clear();
	}
	
	/**
	 * @return a copy of the children.
	 */
	public synchronized List getChildren() {
		// Returning a copy lets callers iterate without holding the lock while other threads add
		// or remove children.
		return new ArrayList(this.nodes);
	}
	
	public synchronized int getNumberOfChildren() {
		return this.nodes.size();
	}
	
	public synchronized boolean hasVisibleChildren() {
		// A group reports no visible children only when its single child is hidden. An empty
		// group, or one with several hidden children, still returns true.
		if (this.nodes.size() == 1 && ((ChildNode)this.nodes.get(0)).isHidden()) {
			return false;
		}
		return true;
	}
	
	synchronized boolean contains(String name) {
		// Name lookup is a linear, case-sensitive scan; getChild returns the first match, or null.
		for (ChildNode child : (List<ChildNode>) nodes) {
			if (child.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	public synchronized ChildNode getChild(String name) {
		for (ChildNode child : (List<ChildNode>) nodes) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}
	
	@Override
	public DatabaseNode getDatabaseNode() {
		return database;
	}

	/**
	 * @return the key to store colors with for this elements children
	 */
	public abstract String getKey();
	
	@Override
	public Color getColor() {
		if (getConnection() == null) return super.getColor();
		// Without a connection, the inherited colour is used.
		return getConnection().getColorStore().getColor(getDatabaseName(), getKey());
	}
	
	@Override
	public void setColor(Color color) {
		ServerConnection connection = getConnection();
		if (connection == null) return;
		connection.getColorStore().setColor(color, getDatabaseName(), getKey());
	}
	
	public abstract void reload();

	@Override
	public TreeNode getParent() {
		return getDatabase();
	}

}
