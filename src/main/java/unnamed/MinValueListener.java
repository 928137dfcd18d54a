/*
 * Mirrors the lower bound text into the model's min on each edit.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MinValueListener implements ModifyListener {

	final FilterPanel dialog;


	MinValueListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		// "-90" is stored as the Integer -90, text that is not an integer as the raw String, and
		// an empty box as null.
		if ( ! dialog.lowerBoundText.getText().isEmpty() ) {
			try {
				dialog.indexModel.setMin( Integer.parseInt( dialog.lowerBoundText.getText() ) );
			} catch ( NumberFormatException n ) {
				dialog.indexModel.setMin( dialog.lowerBoundText.getText() );
			}
		} else {
			dialog.indexModel.setMin( null );
		}
	}

}
