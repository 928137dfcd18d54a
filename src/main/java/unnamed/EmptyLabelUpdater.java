/*
 * Shows the header's 'no matches' label only while the presenter holds no selection, re-checked on
 * each selection change.
 */
package unnamed;

import org.eclipse.swt.widgets.Label;

class EmptyLabelUpdater implements DialogListener {
	final Label label;

	final HistoryPopup popup;

	EmptyLabelUpdater(HistoryPopup popup, Label label) {
		this.popup = popup;
		this.label = label;
	}

	@Override
	public void onSelectionChanged() {
		label.setVisible(popup.presenter.getSelection() == null);
	}
}
