/*
 * Sets the model's default language from the language combo.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexTypeTextListener extends SelectionAdapter {

	final FilterPanel dialog;


	IndexTypeTextListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		// The first entry clears the language to null. Any other entry is stored lowercased, so
		// "English" becomes "english".
		if ( dialog.languageCombo.getSelectionIndex() == 0 ) {
			dialog.indexModel.setDefaultLanguage( null );
		} else {
			dialog.indexModel.setDefaultLanguage( dialog.languageCombo.getText().toLowerCase() );
		}
	}

}
