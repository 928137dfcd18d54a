package unnamed;

import java.util.Iterator;

/**
 * Runs on the UI thread after FileRemoveWorker ends.
 */
class FileRemoveDone implements Runnable {
	final String message;
	final FileRemoveWorker owner;
	FileRemoveDone(FileRemoveWorker owner, String message) {
		this.owner = owner;
		this.message = message;
	}
		@Override
		public void run() {

			owner.owner.unregisterThread(owner.view);
			
			if (owner.view.isDisposed()) {
				return;
			}

			// there were errors removing files...
			if (false == message.isEmpty()) {
				Dialogs.showError(owner.view.getShell(), "Remove files",
						message);

				// reload the files, as we are not sure if the removal
				// took place or not
				owner.view.stopStatus();
				owner.view.applySkip();
			} else {

				// delete the files we just removed from the view
				for (Iterator itRemoved = owner.removedFiles.iterator(); itRemoved.hasNext();) {
					GridFsFile gf = (GridFsFile) itRemoved.next();
					owner.view.removeFileFromPage(gf);
				}

				// On success, removedFiles is never empty unless filesToRemove was empty.
				owner.view.refreshTable();

				owner.view.stopStatus();
			}
		}
	}
