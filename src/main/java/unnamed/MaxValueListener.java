/*
 * Mirrors the upper bound text into the model's max on each edit.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MaxValueListener implements ModifyListener {

	final FilterPanel dialog;


	MaxValueListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		// "180" is stored as the Integer 180, text that is not an integer as the raw String, and
		// an empty box as null.
		if ( ! dialog.upperBoundText.getText().isEmpty() ) {
			try {
				dialog.indexModel.setMax( Integer.parseInt( dialog.upperBoundText.getText() ) );
			} catch ( NumberFormatException n ) {
				dialog.indexModel.setMax( dialog.upperBoundText.getText() );
			}
		} else {
			dialog.indexModel.setMax( null );
		}
	}

}
