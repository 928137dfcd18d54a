/*
 * Modal dialog that exports an analysis report to a file in a chosen format, running the export
 * through the controller while a progress area is shown. createDialogArea builds the widgets, and
 * refresh fills in the description and the collection name. browseOutputFile and
 * ensureFileExtension keep the file name in step with the chosen format. okPressed checks and
 * resolves the path, hides the Generate button and stores the controller's future in
 * generationFuture. While that future is set, Cancel cancels the export instead of closing. The
 * completion handler runs on the UI thread, clears the future, restores the buttons, and then
 * either closes the dialog or reports the error.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class DocumentationDialog extends BaseDialog {
    /**
     * Starts the export: okPressed picks analyzeFileInView or analyzeFile by format, and
     * showDocumentDialog presents the finished file.
     */
    protected final AnalysisController controller;
    /**
     * Report being exported; it also supplies the database, description and collection name shown
     * at the top of the dialog.
     */
    protected final AnalysisReport analysisResult;
    /**
     * Read-only text that refresh fills with the report description; createDialogArea leaves it
     * empty.
     */
    protected Text databaseText;
    protected Combo formatCombo;
    /**
     * Created disabled, so the user cannot type into it; browseOutputFile and ensureFileExtension
     * set its text, and its 'modified' data key decides whether okPressed asks before overwriting.
     */
    protected Text outputFileText;
    protected Label databaseLabel;
    protected Label collectionLabel;
    /**
     * Hidden until okPressed starts an export, and hidden again by the completion handler when the
     * export ends.
     */
    protected Composite progressArea;
    protected Composite dialogArea;
    /**
     * Non-null only while an export runs: okPressed sets it and the completion handler clears it;
     * cancelPressed and open cancel it if it is still set.
     */
    protected CompletableFuture generationFuture = null;
    /**
     * Shows the progress message, and switches to 'Cancelling...' when Cancel is pressed during an
     * export.
     */
    Label statusLabel;

    public DocumentationDialog(final Shell parentShell, final AnalysisController controller, final AnalysisReport analysisResult) {
        super(parentShell);
        this.controller = controller;
        this.analysisResult = analysisResult;
        // Blocking open means super.open in open() returns only after the dialog has closed.
        setBlockOnOpen(true);
        setShellStyle(65648);
        setTitle("Generate Documentation");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        // Kept in a field so the completion handler can check it for disposal and relayout it
        // after an export.
        this.dialogArea = (Composite) super.createDialogArea(parent);
        this.dialogArea.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
            .setMinimumSize(450, 150).create());
        final Composite databaseComposite = new Composite(this.dialogArea, 0);
        databaseComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(true, false).create());
        // Four columns: the first row holds the server icon and the description text spanning
        // three cells; the second row pairs the database and collection icons with their labels.
        databaseComposite.setLayout(GridLayoutBuilder.empty().setColumns(4).setEqualWidth(false)
            .setSpacing(5, 10).setMargins(0, 0).create());
        final Label serverImage = new Label(databaseComposite, 0);
        serverImage.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        serverImage.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        this.databaseText = new Text(databaseComposite, SWT.READ_ONLY);
        this.databaseText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(3, 1)
            .setGrab(true, false).create());
        final Label databaseImage = new Label(databaseComposite, 0);
        databaseImage.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
        databaseImage.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        this.databaseLabel = new Label(databaseComposite, 0);
        this.databaseLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        // The database name is set once here; the description and the collection name come later
        // from refresh.
        this.databaseLabel.setText(this.analysisResult.getDatabase());
        final Label collectionImage = new Label(databaseComposite, 0);
        collectionImage.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        collectionImage.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.CENTER, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        this.collectionLabel = new Label(databaseComposite, 0);
        this.collectionLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(true, false).create());
        final Label separator = new Label(this.dialogArea, 258);
        separator.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(true, false).create());
        final Composite controlsArea = new Composite(this.dialogArea, 0);
        controlsArea.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(true, false).create());
        controlsArea.setLayout(PopupHelper.createGridLayout(2));
        final Label formatLabel = new Label(controlsArea, 0);
        formatLabel.setText("Output Format:");
        (this.formatCombo = new Combo(controlsArea, 12)).setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(true, false).create());
        // Items are added in ExportFormat.values() order, so a combo index equals the enum
        // position that getSelectedFormat maps back.
        Arrays.<ExportFormat>asList(ExportFormat.values()).forEach(fmt -> this.formatCombo.add(fmt.displayName()));
        // Pre-selects the first format so that getSelectedFormat normally returns a value.
        this.formatCombo.select(0);
        final Label outputLabel = new Label(controlsArea, 0);
        outputLabel.setText("Output File:");
        outputLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
            .create());
        final Composite fileComposite = new Composite(controlsArea, 0);
        fileComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false)
            .create());
        fileComposite.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setMargins(0, 0)
            .setMarginsAll(0, 0, 0, 0).create());
        (this.outputFileText = new Text(fileComposite, SWT.BORDER)).setEnabled(false);
        this.outputFileText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false)
            .create());
        this.outputFileText.addModifyListener(new TextModifiedListener(this));
        final ToolBar outputToolbar = new ToolBar(fileComposite, SWT.FLAT);
        outputToolbar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        final ToolItem fileItem = new ToolItem(outputToolbar, 8);
        fileItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/folder_explore.png"));
        fileItem.addSelectionListener(new SelectionHandler(this));
        this.progressArea = new Composite(this.dialogArea, 0);
        this.progressArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.progressArea.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
        // Hidden at first; okPressed shows it, and the layout calls there and in the completion
        // handler make room for it or take that room back.
        this.progressArea.setVisible(false);
        (this.statusLabel = new Label(this.progressArea, 0)).setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.statusLabel.setText("Generating documentation file...");
        final ProgressBar progressBar = new ProgressBar(this.progressArea, 258);
        progressBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.outputFileText.setFocus();
        return this.dialogArea;
    }

    /**
     * Opens a save dialog whose filters follow the selected format, falling back to Docx when
     * nothing is selected, and writes the chosen path into the output field. A cancelled dialog
     * leaves the field untouched, and any failure is shown to the user and logged instead of being
     * thrown.
     */
    final void browseOutputFile() {
        try {
            final ExportFormat selected = this.getSelectedFormat().orElse(ExportFormat.Docx);
            final FileDialog fileDialog = new FileDialog(this.getShell(), 8192);
            fileDialog.setText("Select Output File");
            // The file dialog confirms overwriting an existing file itself, which is why the
            // 'modified' marker is cleared after a choice.
            fileDialog.setOverwrite(true);
            // One pattern per extension entry, made of '*.' plus the map key, then a final '*.*';
            // a map with one key therefore yields two patterns.
            fileDialog.setFilterExtensions(Stream
                .concat(selected.getExtensions().entrySet().stream()
                    .map(e -> "*." + (String) e.getKey()), Stream.of("*.*"))
                .collect(Collectors.toList())
                .toArray(new String[0]));
            // Names come from the map values in the same iteration order as the patterns above, so
            // each name keeps its pattern's index and 'All Files (*.*)' pairs with '*.*'.
            fileDialog.setFilterNames(Stream
                .concat(selected.getExtensions().entrySet().stream()
                    .map(e -> (String) e.getValue()), Stream
                        .of("All Files (*.*)"))
                    .collect(Collectors.toList())
                    .toArray(new String[0]));
            // Starting from the current text offers an earlier choice again.
            fileDialog.setFileName(this.outputFileText.getText());
            final String selectedFile = fileDialog.open();
            if (null != selectedFile) {
                this.outputFileText.setText(selectedFile);
                this.outputFileText.setFocus();
                // Puts the caret after the last character, for example at 12 for a 12-character
                // path.
                this.outputFileText.setSelection(selectedFile.length());
                // Clearing the marker stops okPressed from asking again about a file that the
                // dialog has already confirmed.
                this.outputFileText.setData("modified", null);
            }
        } catch (Throwable e2) {
            Dialogs.showError(this.getShell(), "Execution Error", "Could not execute the operation. Please try again."
                , e2);
            Logger.error(e2, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Maps the combo index back to the enum: getSelectionIndex gives -1 when nothing is selected,
     * and -1 or any index outside values() yields empty.
     */
    public Optional<ExportFormat> getSelectedFormat() {
        final int selectedIndex = this.formatCombo.getSelectionIndex();
        if (selectedIndex >= 0 && selectedIndex < ExportFormat.values().length) {
            return Optional.of(ExportFormat.values()[selectedIndex]);
        }
        return Optional.empty();
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Ids 0 and 1 are JFace's OK_ID and CANCEL_ID, so these buttons are routed to okPressed
        // and cancelPressed; okPressed later hides the first one by looking it up through OK_ID.
        this.createButton(parent, 0, "&Generate Documentation", true);
        this.createButton(parent, 1, "Cancel", false);
    }

    @Override
    protected void cancelPressed() {
        // During an export, Cancel only requests cancellation and keeps the dialog open; the
        // completion handler then restores the buttons and shows no error for the resulting
        // CancellationException.
        if (this.generationFuture != null) {
            this.statusLabel.setText("Cancelling...");
            this.generationFuture.cancel(true);
        } else {
            super.cancelPressed();
        }
    }

    @Override
    public int open() {
        // With blocking open this line runs after the dialog has closed, so an export still
        // running then is cancelled and not left going on its own.
        final int rc = super.open();
        if (this.generationFuture != null) {
            this.generationFuture.cancel(true);
        }
        return rc;
    }

    @Override
    protected void okPressed() {
        // An empty path first opens the file chooser; only if the path is still empty afterwards
        // does the warning appear and generation stop.
        if (0 == this.outputFileText.getText().length()) {
            this.browseOutputFile();
            if (0 == this.outputFileText.getText().length()) {
                Dialogs.openWarning(this.getShell(), "Generate Documentation", "Please specify the name of the output file.");
                return;
            }
        }
        // The extension is fixed before normalizing, so the overwrite question and the writability
        // check both see the final name.
        this.ensureFileExtension();
        String outputFile = PathUtils.normalizePath(this.outputFileText.getText());
        // Overwrite is confirmed only while the 'modified' marker is set; browseOutputFile clears
        // it for a path chosen through the file dialog.
        if (this.outputFileText.getData("modified") != null && !PathUtils.confirmOverwrite(this
            .getShell(), outputFile)) {
            return;
        }
        // Relative names are resolved under the user's home directory, so 'report.docx' becomes
        // the home path followed by 'report.docx'.
        if (!Paths.get(outputFile).isAbsolute()) {
            outputFile = Paths.get(System.getProperty("user.home")).resolve(outputFile).toString();
        }
        try {
            // Writability probe: append mode creates the file if it is missing but does not
            // truncate existing content, and closing at once releases it. On failure the dialog
            // stays open and the warning shows the full path.
            new FileOutputStream(outputFile, true).close();
        } catch (IOException e) {
            Dialogs.openWarning(this.getShell(), "Generate Documentation", "The given file is not writable. Make sure that the directory does exist and no other process is using the file. (Full path: '" + outputFile + "')");
            return;
        }
        final Optional<ExportFormat> selectedFormat = this.getSelectedFormat();
        // With no selected format nothing is started, and the dialog stays as it was.
        if (!selectedFormat.isPresent()) {
            return;
        }
        // Progress is shown and Generate hidden before the export starts, so Generate cannot be
        // pressed again while this export runs.
        this.progressArea.setVisible(true);
        this.getButton(IDialogConstants.OK_ID).setVisible(false);
        // Relayouts the whole shell so the newly visible progress area gets space.
        this.getShell().layout(true, true);
        this.generationFuture = null;
        final SafeTextSetter progressSetter = new SafeTextSetter(this);
        this.statusLabel.setText("Generating documentation file (this may take a while)...");
        // Only Docx and Csv start an export here; for Docx the progress area is also passed to the
        // controller.
        if (selectedFormat.get() == ExportFormat.Docx) {
            this.generationFuture = this.controller.analyzeFileInView(this.progressArea, this.analysisResult, outputFile, progressSetter);
        }
        if (selectedFormat.get() == ExportFormat.Csv) {
            this.generationFuture = this.controller.analyzeFile(this.analysisResult, outputFile, progressSetter);
        }
        if (this.generationFuture != null) {
            // Generation ends on a worker thread; the handler updates widgets, so it runs on the UI
            // thread.
            final BiConsumer handler = this.createCompletionHandler();
            final org.eclipse.swt.widgets.Display display = this.getShell().getDisplay();
            this.generationFuture.whenComplete((result, error) -> display.asyncExec(() -> handler.accept(result, error)));
        }
    }

    /**
     * Builds the handler that runs once an export ends; it receives the future's result, which is
     * cast to File on success, and the failure if there was one.
     */
    BiConsumer createCompletionHandler() {
        return (outputFile, throwable) -> {
            // The dialog may already be closed, for example after open() cancelled the export, so
            // in that case no widget is touched.
            if (this.getShell() == null || this.getShell().isDisposed()) {
                return;
            }
            else {
                // The progress area and the Generate button are restored first, so a failed or
                // cancelled export leaves the dialog ready for another try.
                if (!this.dialogArea.isDisposed()) {
                    this.progressArea.setVisible(false);
                    this.dialogArea.layout(true, true);
                    this.getButton(IDialogConstants.OK_ID).setVisible(true);
                }
                // Clearing the future makes Cancel close the dialog again instead of cancelling.
                this.generationFuture = null;
                if (null == throwable) {
                    // On success the controller presents the file's absolute path, and then the
                    // dialog closes.
                    this.controller.showDocumentDialog(this.getShell(), "Generate Documentation", ((File)outputFile).getAbsolutePath());
                    this.close();
                }
                else if (!(throwable instanceof CancellationException)) {
                    Dialogs.showError(this.getShell(), "Generate Documentation", "Unable to generate documentation.", (Throwable) throwable);
                }
                return;
            }
        };
    }

    @Override
    protected void refresh() {
        // Fills the description and the collection name; selection 0,0 puts the caret at the
        // start, so a long description is shown from its beginning.
        this.databaseText.setText(this.analysisResult.getDescription());
        this.collectionLabel.setText(this.analysisResult.getCollectionName());
        this.databaseText.setSelection(0, 0);
    }

    /**
     * Gives the output name the selected format's first extension, meaning the first key in its
     * map's iteration order. If that key were 'docx', 'report.docx' would stay, and 'report.csv'
     * would become 'report.docx' when 'csv' is a key of some format. 'report' would become
     * 'report.docx', and 'report.txt', with an unknown extension, would become 'report.txt.docx'.
     */
    protected void ensureFileExtension() {
        final Optional<ExportFormat> selectedFormat = this.getSelectedFormat();
        // No format, a format with no extensions, or an empty name leaves the text unchanged.
        if (!selectedFormat.isPresent()) {
            return;
        }
        final String outputFile = this.outputFileText.getText();
        final Optional<Map.Entry<String, String>> firstExtension = selectedFormat.get().getExtensions().entrySet().stream().findFirst();
        if (!firstExtension.isPresent()) {
            return;
        }
        final String fixedExtension = firstExtension.get().getKey();
        if (outputFile.isEmpty()) {
            return;
        }
        if (outputFile.endsWith(fixedExtension)) {
            return;
        }
        // Gathers the extension keys of every format, so switching formats swaps one known
        // extension for another instead of stacking them.
        final List<String> knownExtensions = Arrays.stream(ExportFormat.values())
            .flatMap(el -> el.extensions.keySet().stream())
            .collect(Collectors.toList());
        for (final String ext : knownExtensions) {
            // FilenameUtils.getExtension returns the part after the last dot without the dot,
            // which matches the dot-less keys.
            if (FilenameUtils.getExtension(outputFile).equals(ext)) {
                final String newName = FilenameUtils.removeExtension(outputFile) + "." + fixedExtension;
                this.outputFileText.setText(newName);
                return;
            }
        }
        // No known extension matched, so the fixed extension is appended and any existing suffix
        // is kept.
        this.outputFileText.setText(outputFile + "." + fixedExtension);
    }
}
