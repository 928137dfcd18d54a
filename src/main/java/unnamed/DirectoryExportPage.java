/*
 * Wizard page for choosing the export folder. checkPath validates the typed path, returning an
 * empty string when it passes and a message otherwise. browseFile opens a folder chooser. The hint
 * text and the previous page depend on whether the format page selected a binary format.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.pmw.tinylog.Logger;

/**
 * Target folder of a mongodump folder export, or of a JSON export of several collections (one
 * file per collection).
 */
public class DirectoryExportPage extends FilePathPage {

	final ExportWizard wizard;

	public DirectoryExportPage(ExportWizard wizard) {
		super("Select Target Folder", wizard.getWizardSettings().getNode("folder"));
		this.wizard = wizard;
	}

	@Override
	protected String checkPath(String path) {
		if (Strings.isNullOrEmpty(path)) {
			return "Please select a target folder.";
		}
		Path folder;
		try {
			// Normalized, then resolved against the working directory, e.g. "out/../dump" becomes
			// <working dir>/dump.
			folder = Paths.get(path).normalize().toAbsolutePath();
		} catch (InvalidPathException e) {
			return "Invalid folder name: " + e.getMessage();
		}
		File file = folder.toFile();
		if (file.exists() && !file.isDirectory()) {
			return folder + " is a file, not a folder.";
		}
		// A missing folder is created by the export, so only its nearest existing parent must be
		// writable.
		File existing = file;
		// Finds the nearest existing ancestor, e.g. for /data/new/dump where only /data exists,
		// the write check is made on /data.
		while (existing != null && !existing.exists()) {
			existing = existing.getParentFile();
		}
		// A null here means no ancestor of the path exists at all.
		if (existing == null || !existing.canWrite()) {
			return "You don't have write/create permission for '" + folder + "'.";
		}
		return "";
	}

	@Override
	protected String browseFile() {
		try {
			DirectoryDialog dialog = new DirectoryDialog(getShell());
			dialog.setText("Select target folder");
			// null when the user cancels the dialog.
			return dialog.open();
		} catch (Throwable t) {
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
		// Also null after an error was shown and logged.
		return null;
	}

	@Override
	protected String getHint() {
		// Falls back to the JSON hint when there is no format page yet or it has no selection.
		ImportFormat format = wizard.formatPage == null ? null : wizard.formatPage.getSelection();
		return format != null && format.binary
				? "mongodump writes a sub-folder per database, with a .bson and a .metadata.json file per collection."
				: "Each collection is written to its own .json file in this folder.";
	}

	@Override
	public IWizardPage getPreviousPage() {
		// A binary format leads back to the BSON options page, any other to the JSON options page.
		return wizard.formatPage.getSelection().binary ? wizard.bsonFormatPage : wizard.jsonFormatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
