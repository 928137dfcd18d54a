/*
 * Enables the partial filter editor and its hint label together with the partial checkbox.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PartialIndexWarningListener extends SelectionAdapter {

	final FilterPanel dialog;

	PartialIndexWarningListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		dialog.partialFilterEditor.setEnabled( dialog.partialCheckButton.getSelection() );
		dialog.partialHintLabel.setEnabled( dialog.partialCheckButton.getSelection() );
		// Checking partial while sparse is also checked only shows a warning; neither option is
		// changed.
		if ( dialog.partialCheckButton.getSelection() && dialog.sparseButton.getSelection() ) {
			Dialogs.openWarning( dialog.getShell(), "Partial Index", "You also have the \"sparse\" option selected.\nPlease note that you cannot combine sparse and partial indices." );
		}
	}

}
