package unnamed;

/**
 * Callbacks for the Query Builder
 *
 */
public interface BuilderCallbacks {
	/**
	 * Updates the query text
	 */
	void refresh();
	/**
	 * Called to remove a row
	 * @param row The row to remove
	 */
	void removeRow(IndentedComposite row);
	/**
	 * Called when the layout changes
	 */
	void layoutChanged();
	/**
	 * Updates the query texts and runs the query.
	 */
	void runQuery();
	/**
	 * Gives access to the view callbacks that own the query, projection and sort texts.
	 */
	ViewCallbacks getModel();
}
