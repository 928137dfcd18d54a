/*
 * Context menu action that removes the selected field through the panel held by the menu listener
 * that created it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveFieldListener extends SelectionAdapter {

	final ContextMenuListener4 outer;


	RemoveFieldListener ( ContextMenuListener4 outer ) {
		this.outer = outer;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		outer.dialog.removeSelectedField();
	}

}
