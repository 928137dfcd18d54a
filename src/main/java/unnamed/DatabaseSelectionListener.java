/*
 * Refills the reference dialog's collection combo each time a database is picked, listing the
 * collections of the database now shown in the database combo.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseSelectionListener extends SelectionAdapter {
	final ReferenceDialog dialog;

	DatabaseSelectionListener(ReferenceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent ev) {
		// Clearing first keeps collections of the previously chosen database out of the list.
		dialog.comboCollection.removeAll();
		for (String collName : (List<String>) dialog.connection.getCollectionNames(dialog.comboDatabase.getText(),
				false, null)) {
			dialog.comboCollection.add(collName);
		}
	}
}
