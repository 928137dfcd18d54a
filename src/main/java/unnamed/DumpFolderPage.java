/*
 * A wizard page that picks a mongodump root folder. Validating a path re-scans it into foundFiles
 * with DumpDirectory.parse and records whether the found data is gzipped. Validation rejects
 * missing, unreadable, non-directory or empty folders, and folders that mix compressed and
 * uncompressed entries. It also rejects compressed data when the delegate lacks the gzip option.
 * The next page is the database selection page.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.pmw.tinylog.Logger;

public class DumpFolderPage extends BasePathPage {
  final List<DumpEntry> foundFiles = new ArrayList<>();
  protected boolean compressed;
  final MongoImportWizard wizard;

  protected DumpFolderPage(MongoImportWizard wizard) {
    super("Select mongodump Folder", wizard.getWizardSettings());
    this.wizard = wizard;
  }

  @Override
  protected String validatePath(String path) {
    // Cleared first, so any failed check leaves no stale entries from an earlier folder.
    foundFiles.clear();
    String normalizedPath = Strings.nullToEmpty(path).trim();
    if (normalizedPath.isEmpty()) return "Please select a directory";
    // The absolute, normalized form is used for the checks and messages, while parse gets the
    // trimmed input as typed.
    Path absolutePath = Paths.get(new File(normalizedPath).getAbsolutePath()).normalize();
    File folder = absolutePath.toFile();
    if (!folder.exists()) return "Directory does not exist: " + absolutePath;
    if (!folder.canRead()) return "You don't have read permission for " + absolutePath;
    // Order matters: existence, then read permission, then directory type, so each message names
    // the first problem.
    if (!folder.isDirectory()) return "The selected path already exists and is not a directory.";
    try {
      // The raw cast fits parse's result into the entry list.
      foundFiles.addAll((List) DumpDirectory.parse(normalizedPath));
    } catch (IOException e) {
      return "Error reading directory: " + e.getMessage();
    }
    if (foundFiles.isEmpty()) {
      return "The selected folder does not seem to contain any mongodump exported data.\n\n"
          + "mongodump folders have the following structure:\n\n"
          + "|___ mongodump_root_folder\n"
          + "       |\n"
          + "       |___ first_database\n"
          + "       |      |___ one_collection.bson\n"
          + "       |      |___ one_collection.metadata.json\n"
          + "       |\n"
          + "       |___ second_database (optional)\n"
          + "       |      |___ another_collection.bson\n"
          + "       |      |___ another_collection.metadata.json\n"
          + "       |\n"
          + "       |___ oplog.bson (optional)\n\n"
          + "Please select a mongodump root folder.";

    }
    // Distinct isZipped values: one element when all entries agree, and two when they are mixed.
    // The list is not empty here, since an empty folder returned above.
    List<Boolean> uniquelyCompressed = this.foundFiles.stream()
        .map(DumpEntry::isZipped)
        .distinct()
        .collect(Collectors.toList());
    if (uniquelyCompressed.size() != 1) {
      return "The selected directory contains both compressed and uncompressed data.";
    } else {
      // Set before the gzip check, so isCompressed reflects the folder even when that check fails.
      this.compressed = uniquelyCompressed.get(0);
      if (this.compressed && !wizard.delegate.isOptionSupported("--gzip")) {
        return "The selected directory has compressed data but your mongodump executable does not support compression (the --gzip flag)";
      }
      // An empty string means valid.
      return "";
    }
  }

  @Override
  protected String selectPath() {
    try {
      DirectoryDialog dialog = new DirectoryDialog(getShell());
      dialog.setText("Select mongodump Folder");
      // Null when cancelled.
      return dialog.open();
    } catch (Throwable t) {
      Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
      Logger.error(t, "Could not execute the operation. Please try again.");
    }
    return null;
  }

  @Override
  protected String getDialogTitle() {
    return "Select mongodump Folder";
  }

  public IWizardPage getPreviousPage() {
    return wizard.importFormatPage;
  }

  public IWizardPage getNextPage() {
    return wizard.databaseSelectionPage;
  }

  @Override
  public boolean isCompressed() {
    return compressed;
  }

}
