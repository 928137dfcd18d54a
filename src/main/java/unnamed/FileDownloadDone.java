/*
 * Runs on the UI thread after a download worker ends: it drops the view's thread entry, stops if
 * the view is disposed, shows any error, reports the written count and ends the status.
 */
package unnamed;

class FileDownloadDone implements Runnable {
	final String message;
	final int writtenCount;
	final FileDownloadWorker owner;
	FileDownloadDone(FileDownloadWorker owner, String message, int writtenCount) {
		this.owner = owner;
		this.message = message;
		this.writtenCount = writtenCount;
	}
		@Override
		public void run() {
			owner.owner.unregisterThread(owner.view);
			
			if (owner.view.isDisposed()) {
				return;
			}

			if (false == message.isEmpty()) {
				Dialogs.showError(owner.view.getShell(), "Write out files",
						message);
			}
			Dialogs.openInformation(owner.view.getShell(), "Write out files",
					String.valueOf(writtenCount) + " file(s) written to"
							+ owner.targetDirectory);

			owner.view.stopStatus();
		}
	}
