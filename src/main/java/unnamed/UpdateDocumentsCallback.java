/*
 * Function callback that takes a result string, marks the view changed, refreshes it and shows the
 * string in a dialog; it always returns null.
 */
package unnamed;

import java.util.function.Function;

class UpdateDocumentsCallback implements Function {
	final AbstractDocumentsView docsView;
	
	UpdateDocumentsCallback(AbstractDocumentsView docsView) {
		this.docsView = docsView;
	}

	public Void showUpdateResult(final String result) {
		// Once the view is disposed, all UI work is skipped.
		if (docsView.isDisposed()) return null;

		docsView.onChanged();
        docsView.refresh();
		Dialogs.openInformation(docsView.getShell(), "Update Documents", result);

        return null;
	}

	@Override
	public Object apply(Object t) {
		return this.showUpdateResult((java.lang.String) t);
	}
}
