/*
 * Turns a selection in a projection row's include combo into a mode change: index 0 means include.
 * The valid flag is false only when exclude is chosen for the field "_id" after trimming.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeChangeListener extends SelectionAdapter {

	final ProjectionListener listener;
	final ProjectionRow row;

	IncludeChangeListener(ProjectionRow row, ProjectionListener listener) {
		this.row = row;
		this.listener = listener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean includeState = row.includeCombo.getSelectionIndex() == 0;
		boolean valid = includeState || !row.fieldText.getText().trim().equals("_id");
		listener.onModeChanged(row, includeState, valid);
	}
}
