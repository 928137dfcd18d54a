/*
 * Selection adapter that tells the editor's listener the selection changed on each widget
 * selection event, ignoring the event's details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionHandler2 extends SelectionAdapter {
	final TreeEditor table;
	
	SelectionHandler2(TreeEditor table){
		this.table = table;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.table.listener.selectionChanged();
	}
}
