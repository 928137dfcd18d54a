/*
 * Stores the expire seconds text in the index model as an Integer on each edit.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TextToIntegerListener implements ModifyListener {

	final FilterPanel dialog;

	TextToIntegerListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		try {
			// "3600" becomes 3600. Empty or non-numeric text throws NumberFormatException, which
			// clears the value to null.
			int value = Integer.parseInt( dialog.expireSecondsText.getText() );
			dialog.indexModel.setExpireAfterSeconds( Integer.valueOf( value ) );
		} catch ( NumberFormatException n ) {
			dialog.indexModel.setExpireAfterSeconds( (Integer) null );
		}
	}

}
