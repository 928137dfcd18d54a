/*
 * Closes the query builder view through the view callbacks when its hide tool item is clicked.
 */
package unnamed;

class HideBuilderListener extends org.eclipse.swt.events.SelectionAdapter {
	final ViewCallbacks callbacks;
	final QueryBuilderComposite owner;

HideBuilderListener(QueryBuilderComposite owner, ViewCallbacks callbacks) {
	super();
	this.owner = owner;
		this.callbacks = callbacks;
}

// Hides the Query Builder
@Override
public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
	this.callbacks.closeView();
}
}
