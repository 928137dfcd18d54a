package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Stores the max value from its field on every edit.
 */
class MaxValueListener implements ModifyListener {

	final FilterPanel dialog;


	MaxValueListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		// Integer text is stored as an Integer, other text as the raw String, and empty text as
		// null.
		if ( ! dialog.maxField.getText().isEmpty() ) {
			try {
				dialog.options.setMax( Integer.parseInt( dialog.maxField.getText() ) );
			} catch ( NumberFormatException n ) {
				dialog.options.setMax( dialog.maxField.getText() );
			}
		} else {
			dialog.options.setMax( null );
		}
	}

}
