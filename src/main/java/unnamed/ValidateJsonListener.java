/*
 * Checks the JSON in the active tab and either moves focus to the editor whose content failed or
 * reports success.
 */
package unnamed;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateJsonListener extends SelectionAdapter {

	final FilterPanel dialog;


	ValidateJsonListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		// On a tab that is neither the JSON nor the partial tab, the button does nothing.
		if ( dialog.isJsonTabSelected() ) {
			Pair result = dialog.parseFieldsAndOptions();
			// A null part means that editor failed. Fields are checked first, so when both fail
			// the fields editor gets focus.
			if ( result.getFirst() == null ) {
				dialog.fieldsEditor.setFocus();
			} else if ( result.getSecond() == null ) {
				dialog.optionsEditor.setFocus();
			} else {
				Dialogs.openInformation( dialog.getShell(), "JSON Validation", "JSON OK!" );
			}
		} else if ( dialog.isPartialTabSelected() ) {
			Object result = dialog.parsePartialFilter();
			// A null result marks an invalid partial filter.
			if ( result == null ) {
				dialog.partialFilterEditor.setFocus();
			} else {
				Dialogs.openInformation( dialog.getShell(), "JSON Validation", "Partial filter expression is valid" );
			}
		}
	}

}
