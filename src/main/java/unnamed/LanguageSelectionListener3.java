package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Generate code when a language is selected
 * 
 * See: {@link QueryCodeDialog#createLanguageBar(Composite)}
 * 
 */
class LanguageSelectionListener3 extends SelectionAdapter {

	final QueryCodeDialog dialog;

	LanguageSelectionListener3(QueryCodeDialog queryCodeDialog) {
		dialog = queryCodeDialog;
	}

	/**
	 * Try to show code for the newly selected language.
	 * If the code could not be generated, fall back to the
	 * stored language preference.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		super.widgetSelected(e);
		// The language is saved only after its code was generated. Otherwise the combo goes back
		// to the saved or first supported language.
		if (dialog.generateCode()) {
			dialog.saveLanguagePreference();
		} else {
			dialog.restoreLanguagePreference();
		}
	}

}
