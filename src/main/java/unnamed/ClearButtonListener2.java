package unnamed;

/**
 * The Clear button empties all three areas and sends the empty texts to the view.
 */
class ClearButtonListener2 extends org.eclipse.swt.events.SelectionAdapter {
	final QueryBuilderComposite owner;

ClearButtonListener2(QueryBuilderComposite owner) {
	super();
	this.owner = owner;
}

// When Clear is clicked, clear the query builder
@Override
public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
	owner.clear();
}
}
