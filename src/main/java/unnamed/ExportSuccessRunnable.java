/*
 * Shows an information dialog naming the exported file's absolute path, using the shell and file
 * of the ExportFileRunnable that queued it.
 */
package unnamed;

class ExportSuccessRunnable implements Runnable {
	final ExportFileRunnable exportTask;
	
	ExportSuccessRunnable(ExportFileRunnable exportTask) {
		this.exportTask = exportTask;
	}
	
	@Override
	public void run() {
		if (exportTask.shell.isDisposed())
			return;

		Dialogs.openInformation(exportTask.shell, "Export File",
				" BInary field contents exported to " + exportTask.exportFile.getAbsolutePath());
	}
}
