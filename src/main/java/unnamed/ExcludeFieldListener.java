/*
 * Moves the first selected key field with the value 1024 through the index model, then refreshes
 * the field viewer.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ExcludeFieldListener extends SelectionAdapter {

	final FilterPanel dialog;


	ExcludeFieldListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		TableItem[] items = dialog.fieldTable.getSelection();
		if ( items == null || items.length == 0 ) return;
		// With several rows selected, only the first one is moved.
		dialog.indexModel.moveKey( (Field2) items[0].getData(), 1024 );
		dialog.fieldViewer.refresh( true );
	}

}
