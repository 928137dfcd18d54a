/*
 * Keeps the presenter's selection in step with mouse clicks on the result table and accepts the
 * chosen row on double-click.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Table;

class TableMouseListener extends MouseAdapter {
	final Table table;

	final HistoryPopup popup;

	TableMouseListener(HistoryPopup popup, Table table) {
		this.popup = popup;
		this.table = table;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		popup.updateSelection(table);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		popup.updateSelection(table);
		// An empty table leaves the selection null, so double-clicking it keeps the popup open.
		if (popup.presenter.getSelection() != null) {
			popup.presenter.accept();
		}
	}

}
