/*
 * Copies the export-mode combo's choice into the page's exportMode each time the user picks an
 * entry. The case numbers must stay in step with the order in which createExportModeControls adds
 * the entries. An index outside 0 to 5 leaves exportMode unchanged; for example, -1 is returned
 * when nothing is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ExportModeListener extends SelectionAdapter {

	final Combo combo;

	final ExportTargetPage page;

	ExportModeListener(ExportTargetPage page, Combo combo) {
		
		this.page = page;
		
		this.combo = combo;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {

		int selIndex = combo.getSelectionIndex();

		// indices follow the order in which the modes were added to the combo
		switch (selIndex) {

		case 0:
			page.exportMode = ImportClashPolicy.OVERWRITE_EXISTING;
			break;
		case 1:
			page.exportMode = ImportClashPolicy.ALWAYS_INSERT_WITH_NEW_ID;
			break;
		case 2:
			page.exportMode = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
			break;
		case 3:
			page.exportMode = ImportClashPolicy.SKIP;
			break;
		case 4:
			page.exportMode = ImportClashPolicy.ABORT;
			break;
		case 5:
			page.exportMode = ImportClashPolicy.DROP_EXISTING_COLLECTION;
			break;
		}

	}
}
