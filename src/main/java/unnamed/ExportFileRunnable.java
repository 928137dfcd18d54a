/*
 * Runnable that queues an ExportSuccessRunnable on the shell's display thread, unless the shell is
 * already disposed.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.widgets.Shell;

class ExportFileRunnable implements Runnable {
	final Shell shell;
	final File exportFile;
	final AbstractDocumentsView docsView;
	
	ExportFileRunnable(AbstractDocumentsView docsView, Shell shell, File exportFile) {
		this.docsView = docsView;
		this.shell = shell;
		this.exportFile = exportFile;
	}
	
	@Override
	public void run() {
		if (shell.isDisposed())
			return;

		// asyncExec returns at once, and the dialog runs later on the UI thread, which checks for
		// disposal again.
		shell.getDisplay().asyncExec(new ExportSuccessRunnable(this));
	}
}
