package unnamed;

/**
 * Lets a view report changes to its host and ask it for the current selection and document.
 */
public interface ViewCallbacks {

	/** The query, projection and sort texts the builder produced. */
	void setQuery( String query );
	
	void setProjection( String projection );
	
	void setSort( String sort );

	ValueCodec2 getCurrentSelection();

	CellEditorFactory getDocument();

	/** Runs the query with the current texts from the first page. */
	void refreshView2();

	void closeView();
	
}
