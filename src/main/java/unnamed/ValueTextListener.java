/*
 * Copies the language override text into the index model on every edit, including when the box is
 * empty.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ValueTextListener implements ModifyListener {

	final FilterPanel dialog;


	ValueTextListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		dialog.indexModel.setLanguageOverride( dialog.languageOverrideText.getText() );
	}

}
