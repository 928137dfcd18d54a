/*
 * Handles the browse button next to the report path: it opens a file dialog, checks the chosen
 * file with the panel's loadReport, and writes the path back into the panel's text field only when
 * that load succeeds.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class BrowseReportListener extends SelectionAdapter {
	final AnalysisOptionsPanel panel;

	BrowseReportListener(AnalysisOptionsPanel panel) {
		this.panel = panel;
	}

	public void widgetSelected(SelectionEvent event) {
		File existingReport;
		try {
			FileDialog openDialog = new FileDialog(this.panel.getShell(), SWT.OPEN);
			File currentValue = new File(this.panel.reportPathText.getText());
			// Reopens the dialog at the current file only when the field already names an existing
			// file with a parent directory; otherwise the dialog starts at its default location.
			if (currentValue.exists() && currentValue.isFile() && currentValue.getParent() != null) {
				openDialog.setFilterPath(currentValue.getParent());
				openDialog.setFileName(currentValue.getName());
			}

			openDialog.setText("Open existing report");
			openDialog.setFilterExtensions(new String[]{"*." + "3tse", "*"});
			openDialog.setFilterNames(new String[]{"Schema Explorer Results (*." + "3tse" + ")", "All files"});
			String selected = openDialog.open();
			// Null means the user cancelled, so the field is left unchanged.
			if (selected == null) {
				return;
			}

			existingReport = new File(openDialog.getFilterPath() + "/" + openDialog.getFileName()).getAbsoluteFile();
		} catch (Throwable ex) {
			Dialogs.showErrorWithException(this.panel.getShell(), "Execution Error", "Could not execute the operation. Please try again.", ex);
			Logger.error(ex, "Could not execute the operation. Please try again.");
			return;
		}
		// A failed load has already shown its own error dialog, so the old path stays in the
		// field. The loaded report itself is discarded here; validateInputs loads it again.
		if (this.panel.loadReport(existingReport.getAbsolutePath()).isPresent()) {
			this.panel.reportPathText.setText(existingReport.getAbsolutePath());
		}
	}
}
