package unnamed;

/**
 * Lets a view report changes to its host and ask it for the current selection and document.
 */
public interface ViewCallbacks {

	void notifyAdded( String updateType );
	
	void notifyChanged( String updateType );
	
	void notifyRemoved( String updateType );

	ValueCodec2 getCurrentSelection();

	CellEditorFactory getDocument();

	void refreshView2();

	void closeView();
	
}
