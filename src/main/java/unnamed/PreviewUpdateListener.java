/*
 * Re-renders the popup's preview editor whenever the presenter's selection changes.
 */
package unnamed;

class PreviewUpdateListener implements DialogListener {
	final CodeEditor preview;
	final HistoryPopup popup;

	PreviewUpdateListener(HistoryPopup popup, CodeEditor preview) {
		this.popup = popup;
		this.preview = preview;
	}

	@Override
	public void onSelectionChanged() {
		popup.updatePreview(preview);
	}

}
