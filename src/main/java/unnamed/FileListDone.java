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

				// a partly loaded page is not shown; only the status ends
				owner.view.stopStatus();
			} else {
				// success: end the status and show the new page
				owner.view.stopStatus();
				owner.view.showPage(results);
			}
		}
	}
