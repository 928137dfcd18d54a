package unnamed;

class FileListDone implements Runnable {
	final String message;
	final FilePage results;
	final FileListWorker owner;
	FileListDone(FileListWorker owner, String message, FilePage results) {
		this.owner = owner;
		this.message = message;
		this.results = results;
	}
		@Override
		public void run() {

			// Unregistering comes before the dispose check, so the entry is dropped even when the
			// view is gone.
			owner.owner.unregisterThread(owner.view);
			
			if (owner.view.isDisposed()) {
				return;
			}

			// An error discards any partly loaded page.
			if (false == message.isEmpty()) {
				Dialogs.showError(
						owner.view.getShell(), "Retrieving Files", message);

				// make sure no files are listed in case there was
				// a partial listing failure
				owner.view.clearFiles();
			} else {
				// success: replace the listed files
				owner.view.clearFiles();
				owner.view.showFilePage(results);
			}
		}
	}
