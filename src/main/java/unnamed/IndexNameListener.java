/*
 * Copies the name text into the index model on every edit, so the model's name follows each
 * keystroke.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class IndexNameListener implements ModifyListener {

	final FilterPanel dialog;


	IndexNameListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText ( ModifyEvent e ) {
		dialog.indexModel.setName( dialog.nameText.getText() );
	}

}
