/*
 * Runnable that shows an error dialog on the given shell with the stored title, message and
 * throwable.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

final class ErrorReportRunnable implements Runnable {
	final Shell shell;
	final String title, message;
	final Throwable error;
	
	ErrorReportRunnable(Shell shell, String title, String message, Throwable error) {
		this.shell = shell;
		this.title = title;
		this.message = message;
		this.error = error;
	}
	
	@Override
	public void run() {
		// A disposed shell cannot parent a dialog, so the report is dropped silently.
		if (shell.isDisposed())
			return;

		Dialogs.showError(shell, title, message, error);
	}
}
