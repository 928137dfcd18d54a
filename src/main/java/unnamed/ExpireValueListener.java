package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Stores the bucket size from its field on every edit.
 */
class ExpireValueListener implements ModifyListener {

	final FilterPanel dialog;

	ExpireValueListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		// Integer text is stored as an Integer, other text as the raw String, and empty text as
		// null.
		if ( ! dialog.bucketSizeField.getText().isEmpty() ) {
			try {
				dialog.options.setBucketSize( Integer.parseInt( dialog.bucketSizeField.getText() ) );
			} catch ( NumberFormatException n ) {
				dialog.options.setBucketSize( dialog.bucketSizeField.getText() );
			}
		} else {
			dialog.options.setBucketSize( null );
		}
	}

}
