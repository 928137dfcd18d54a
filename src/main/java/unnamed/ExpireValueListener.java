/*
 * Mirrors the bucket size text into the index model on every edit.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExpireValueListener implements ModifyListener {

	final FilterPanel dialog;

	ExpireValueListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		// Numeric text is stored as an Integer, so "24" gives 24. Other text is kept as the raw
		// String, and an empty box sets null.
		if ( ! dialog.bucketSizeText.getText().isEmpty() ) {
			try {
				dialog.indexModel.setBucketSize( Integer.parseInt( dialog.bucketSizeText.getText() ) );
			} catch ( NumberFormatException n ) {
				dialog.indexModel.setBucketSize( dialog.bucketSizeText.getText() );
			}
		} else {
			dialog.indexModel.setBucketSize( null );
		}
	}

}
