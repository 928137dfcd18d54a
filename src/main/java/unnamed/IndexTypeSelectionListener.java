/*
 * Sets the model's text index version from the version combo on each selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IndexTypeSelectionListener extends SelectionAdapter {

	final FilterPanel dialog;


	IndexTypeSelectionListener ( FilterPanel dialog ) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected ( SelectionEvent e ) {
		int selection = dialog.indexVersionCombo.getSelectionIndex();
		// Positions 1, 2 and 3 map to versions 1, 2 and 3. Position 0, or -1 when nothing is
		// selected, clears the version to null.
		if ( selection == 1 ) {
			dialog.indexModel.setTextIndexVersion( Integer.valueOf( 1 ) );
		} else if ( selection == 2 ) {
			dialog.indexModel.setTextIndexVersion( Integer.valueOf( 2 ) );
		} else if ( selection == 3 ) {
			dialog.indexModel.setTextIndexVersion( Integer.valueOf( 3 ) );
		} else {
			dialog.indexModel.setTextIndexVersion( (Integer) null );
		}
	}

}
