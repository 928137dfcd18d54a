/*
 * Consumer that passes each accepted value to the view's export error dialog, with a fixed title
 * and message.
 */
package unnamed;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;

class ExportErrorConsumer implements Consumer {
	final Shell shell;
	final AbstractDocumentsView docsView;
	
	ExportErrorConsumer(AbstractDocumentsView docsView, Shell shell) {
		this.docsView = docsView;
		this.shell = shell;
	}
	
	public void showExportError(final Exception error) {
		AbstractDocumentsView.showExportError(shell, "Export File", "Error writing to file", error);
	}

	@Override
	public void accept(Object t) {
		// The value is cast to Exception, so any other argument fails here with
		// ClassCastException.
		this.showExportError((Exception) t);
	}
}
