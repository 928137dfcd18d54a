/*
 * Holds one left and one right document for a diff, and reports which sides exist and their "_id"
 * values.
 */
package unnamed;

import com.mongodb.DBObject;

public class DocumentDiffPair {
	private final DBObject left;
	private final DBObject right;

	public DocumentDiffPair(DBObject left, DBObject right) {
		this.left = left;
		this.right = right;
	}

	public DBObject getLeft() {
		return left;
	}

	public DBObject getRight() {
		return right;
	}

	/**
	 * With both sides null, none of the three side checks is true.
	 */
	public boolean hasBoth() {
		return this.left != null && this.right != null;
	}

	public boolean hasLeftOnly() {
		return this.left != null && this.right == null;
	}

	public boolean hasRightOnly() {
		return this.left == null && this.right != null;
	}

	/**
	 * Returns null for a missing side, and also when the document has no "_id" key.
	 */
	public Object getLeftId() {
		if (this.left == null) return null;
		return this.left.get("_id");
	}

	public Object getRightId() {
		if (this.right == null) return null;
		return this.right.get("_id");
	}
}
