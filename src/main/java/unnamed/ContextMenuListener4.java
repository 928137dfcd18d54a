/*
 * Rebuilds the field table's context menu each time it opens, with a single Remove Field entry.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

class ContextMenuListener4 extends MenuAdapter {

	final Menu menu;
	final FilterPanel dialog;


	ContextMenuListener4 ( FilterPanel dialog, Menu menu ) {
		this.dialog = dialog;
		this.menu = menu;
	}

	@Override
	public void menuShown ( MenuEvent e ) {

		// clear old items
		MenuItem[] items = menu.getItems();
		// Old items are disposed first; without this each opening would add another Remove Field
		// entry.
		for ( MenuItem item : items ) {
			item.dispose();
		}

		// fill in new ones
		ActionMenuItem item1 = new ActionMenuItem( menu, SWT.NONE );
		item1.setText( "Remove Field" );
		item1.setAccelerator( SWT.DEL );
		TableItem[] selection = dialog.fieldTable.getSelection();
		// With no selected row the entry is disabled, so removal is offered only when a row is
		// picked.
		item1.setEnabled( selection != null && selection.length > 0 );
		item1.addSelectionListener( new RemoveFieldListener( this ) );

	}

}
