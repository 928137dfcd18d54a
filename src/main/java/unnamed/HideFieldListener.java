/*
 * Moves the first selected key field with the value 128 through the index model and refreshes the
 * viewer; it does nothing when no row is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class HideFieldListener extends SelectionAdapter {

	final FilterPanel dialog;


	HideFieldListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		TableItem[] items = dialog.fieldTable.getSelection();
		if ( items == null || items.length == 0 ) return;
		dialog.indexModel.moveKey( (Field2) items[0].getData(), 128 );
		dialog.fieldViewer.refresh( true );
	}

}
