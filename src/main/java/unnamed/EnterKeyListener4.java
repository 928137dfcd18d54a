/*
 * Pressing Enter in a filter row runs the whole query through the builder's callbacks.
 */
package unnamed;

class EnterKeyListener4 extends org.eclipse.swt.events.KeyAdapter {
	final QueryFilterRow owner;

EnterKeyListener4(QueryFilterRow owner) {
	super();
	this.owner = owner;
}

@Override
public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
	if (e.keyCode == org.eclipse.swt.SWT.CR) {
		owner.callbacks.runQuery();
	}
}
}
