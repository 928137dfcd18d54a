/*
 * Accepts files dropped onto the GridFS browser and hands them to the owner's view for upload into
 * the current database and collection. Only FileTransfer string arrays are handled, and blank
 * entries are skipped. A single folder anywhere in the drop cancels the whole drop after an
 * information dialog, even if earlier entries were files. Once the owner's add-options questions
 * are answered, both answers are passed as flags to addFiles and a status presenter is started.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.math3.util.Pair;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;

@SuppressWarnings("restriction")
class FileDropListener extends DropTargetAdapter {

  final FileTransfer transfer;
  final GridFsBrowser owner;

  FileDropListener(GridFsBrowser owner, FileTransfer transfer) {
    this.owner = owner;
    this.transfer = transfer;
  }
  
  public void drop(DropTargetEvent event) {
    if (!transfer.isSupportedType(event.currentDataType)) {
      return;
    }

    if (!(event.data instanceof String[])) {
      return;
    }
    String[] files = (String[]) event.data;
    ArrayList<File> filesToUpload = new ArrayList<>();
    for (String pathString : files) {
      if (pathString == null || pathString.isEmpty()) {
        continue;
      }
      File fileOrDir = new File(pathString);
      if (fileOrDir.isDirectory()) {
        Dialogs.openInformation(owner.getShell(), "Folder drag&drop", 
            "Uploading folders isn't currently supported yet.\n"
            + "Please drop us a line of feedback to up-vote this feature request.");
        return;
      }
      filesToUpload.add(fileOrDir);
    }
    if (filesToUpload.size() > 0) {
      
      Pair<Integer, Integer> options = owner.askAddOptions();
      // Cancel in either question returns null and adds nothing.
      if (options == null) {
        return;
      }
      
      // Each answer becomes true only when it equals 1.
      owner.view.addFiles(owner.serverContext, owner.database, owner.collectionName, owner,
          filesToUpload, options.getFirst() == 1, options.getSecond() == 1);
      owner.startStatusPresenter("Adding files", true);
    }
  }
}
