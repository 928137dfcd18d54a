/*
 * Runs on the UI thread after an upload worker ends: it drops the view's thread entry, adds every
 * saved file to the page, shows any error, then selects the first new file and ends the status.
 */
package unnamed;

import com.mongodb.gridfs.GridFSInputFile;

import java.util.Iterator;

class FileUploadDone implements Runnable {
	final String message;
	final FileUploadWorker owner;	
	FileUploadDone(FileUploadWorker owner, String message) {
		this.owner = owner;
		this.message = message;
	}
		@Override
		public void run() {

			owner.owner.unregisterThread(owner.view);
			
			if (owner.view.isDisposed()) {
				return;
			}

			// notify view of item newly added to the fs
			GridFsFile firstFile = null;
			GridFSInputFile inf = null;
			// Rebuilds view records from the saved input files, so a partial upload still appears
			// even when an error message follows.
			for (Iterator itUploaded = owner.uploadedFiles.iterator(); itUploaded.hasNext();) {
				inf = (GridFSInputFile) itUploaded.next();
				GridFsFile nf = new GridFsFile(inf.getId(),
						inf.getFilename());
				nf.setSize(inf.getLength());
				nf.setUploadDate(inf.getUploadDate());
				nf.setMD5(inf.getMD5());
				nf.setType(inf.getContentType());
				nf.setMetadata(BsonValueFormatter.findKeyPath(inf.getMetaData(), ""));
				if(firstFile == null)
					firstFile = nf;
				// The overwrite flag is passed so the view can treat a file with the same name as
				// a replacement.
				owner.view.addFileToPage(nf, owner.overwrite);
			}

			if (false == message.isEmpty()) {
				Dialogs.showError(owner.view.getShell(), "Add files",
						message);
			}

			// show the first uploaded file
			owner.view.selectFile(firstFile);
			owner.view.stopStatus();
		}
	}
