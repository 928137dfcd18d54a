/*
 * Builds the SWT form that sets which documents a schema analysis reads and how. The form offers a
 * sample-mode combo with a document limit, an optional existing report to import, an array-element
 * flag, and JSON query and sort fields. The constructor lays out all widgets once. Listener
 * classes in the same package then read and write the package-private widgets and fields as the
 * user edits. validateInputs copies widget contents into fields and checks them, stopping at the
 * first error with a dialog and focus on that field. The getters return only what the last
 * validateInputs call stored.
 */
package unnamed;

import java.io.File;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class AnalysisOptionsPanel extends Composite {

	private final ResultsPanel context;

	protected boolean initialized = false;
	/**
	 * Set in createLayout and kept in step with the combo by SampleModeListener; validateInputs
	 * reads this field, not the combo.
	 */
	DocumentSelection sampleMode;
	/**
	 * Raw query and sort text as last copied by validateInputs; both stay empty until that runs.
	 */
	protected String query = "";
	protected String sortOrder = "";
	/**
	 * Null until validateInputs runs, then empty for a blank or unloadable path.
	 */
	private Optional importedReport;
	/**
	 * Starts at 100 to match the initial limit text, and is only overwritten when the mode is not
	 * ALL_DOCS, so ALL_DOCS keeps whatever value was there before.
	 */
	private int limit = 100;
	private boolean omitArrayElements = true;
	/**
	 * Mirrors the import checkbox; ImportToggleListener writes it on each toggle.
	 */
	boolean importSettings = false;


	protected Text queryText;
	protected Text limitText;
	protected Text sortText;
	protected Text reportPathText;
	protected Combo sourceCombo;
	protected Button omitArrayButton;
	protected Button importButton;
	Label sortDisabledLabel;

	public AnalysisOptionsPanel(ResultsPanel context, DatabaseTarget options) {
		super(context.contentArea, SWT.NONE);
		this.context = context;
		// One column with no spacing or margins, so the single content composite fills the whole
		// panel.
		setLayout(
			GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create()
		);

		createLayout(this, options);
	}

	private void createLayout(Composite parent, DatabaseTarget options) {
		Composite content = new Composite(parent, SWT.NONE);
		content.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		content.setLayout(GridLayoutBuilder.empty().setColumns(1).create());
		Label spacerLabel = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		Label label1 = new Label(content, SWT.NONE);
		label1.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, 5).create());
		label1.setText("Analysis source:");

		Composite sourcePanel = new Composite(content, SWT.NONE);
		sourcePanel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, 10).create());
		// Four columns hold, in order, the "Analyze" label, the combo, the limit field and the
		// "documents" label.
		sourcePanel.setLayout(PopupHelper.createGridLayout(4));

		Label label2 = new Label(sourcePanel, SWT.NONE);
		label2.setText("Analyze");

		sourceCombo = new Combo(sourcePanel, SWT.DROP_DOWN | SWT.READ_ONLY);
		sourceCombo.addSelectionListener(new SampleModeListener(this));

		limitText = new Text(sourcePanel, SWT.BORDER);
		limitText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
		limitText.setText("100");

		Label label3 = new Label(sourcePanel, SWT.NONE);
		label3.setText("documents");
		label3.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());


		Label spacerLabel2 = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel2.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, 10).create());

		Label lblAnalysisOptions = new Label(content, SWT.NONE);
		lblAnalysisOptions.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setIndent(0, 10).create());
		lblAnalysisOptions.setText("Analysis options:");

		importButton = new Button(content, SWT.CHECK);
		importButton.setText("Import comments and settings from existing report");
		importButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(4, 1).setGrab(true, false).setIndent(0, 10).create());
		importButton.setSelection(importSettings);

		Composite importPanel = new Composite(content, SWT.NONE);
		// The panel starts hidden and excluded, so it takes no space; this same GridData object
		// goes to ImportToggleListener, which flips exclude to show or reclaim the space.
		GridData importPanelData = GridDataBuilder.fillAll().setSpan(4, 1).setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).setIndent(20, -1).setExclude(true).create();
		importPanel.setVisible(false);
		importPanel.setLayoutData(importPanelData);
		importPanel.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(5, 5, 5, 5).setColumns(3).create());

		Label reportLabel = new Label(importPanel, SWT.NONE);
		reportLabel.setText("Path to report:");
		reportLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

		reportPathText = new Text(importPanel, SWT.BORDER);
		reportPathText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		reportPathText.setText("");

		ToolBar toolbar = new ToolBar(importPanel, SWT.FLAT);
		toolbar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

		ToolItem toolItem = new ToolItem(toolbar, SWT.PUSH);
		toolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/folder_explore.png"));
		toolItem.addSelectionListener(new BrowseReportListener(this));

		this.importButton.addSelectionListener(new ImportToggleListener(this, importPanel, importPanelData, content));

		omitArrayButton = new Button(content, SWT.CHECK);
		omitArrayButton.setText("Omit individual array elements");
		omitArrayButton.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(4, 1).setGrab(true, false).create());
		omitArrayButton.setSelection(true);

		Label filterLabel = new Label(content, SWT.NONE);
		filterLabel.setText("Base analysis on the following query:");
		filterLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setSpan(4, 1).setIndent(0, 20).create());

		Composite queryPanel = new Composite(content, SWT.NONE);
		queryPanel.setLayoutData(GridDataBuilder.fillAll().setSpan(4, 1).setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
		queryPanel.setLayout(GridLayoutBuilder.defaultSpacing().setMarginsAll(5, 5, 5, 5).setColumns(2).create());

		Label queryLabel = new Label(queryPanel, SWT.NONE);
		queryLabel.setText("Query Criteria:");
		queryLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

		queryText = new Text(queryPanel, SWT.BORDER);
		queryText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		// Prefilled from the target's query, or "{}" when it has none.
		queryText.setText(options.getQuery().orElse("{}"));

		Label sortLabel = new Label(queryPanel, SWT.NONE);
		sortLabel.setText("Sort Order:");
		sortLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

		sortText = new Text(queryPanel, SWT.BORDER);
		sortText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		// Prefilled from the target's description, or "{}" when absent.
		sortText.setText(options.getDescription().orElse("{}"));

		// Blank filler for the first column, so the notice lines up under the sort field.
		new Label(queryPanel, SWT.NONE).setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());
		sortDisabledLabel = new Label(queryPanel, SWT.NONE);
		sortDisabledLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
		sortDisabledLabel.setText("The sort field is disabled because of the random option");
		sortDisabledLabel.setVisible(false);

		// Entry order must match the indices decoded in selectedSampleMode: 0 All, 1 First, 2
		// Last, 3 Random.
		sourceCombo.add("All (matching)");
		sourceCombo.add("First");
		sourceCombo.add("Last");
		Optional node = options.getNode();
		// Random sampling is only offered when the node supports it
		if ((boolean) (node.map(n -> ((ServerConnection) n).isVersionAtLeast(3, 2))
											 .orElse(false))) {
			sourceCombo.add("Random");
			// A programmatic select does not fire SampleModeListener, so the mode, sort field and
			// notice are set here by hand to match.
			sourceCombo.select(3);
			this.sampleMode = DocumentSelection.RANDOM_DOCS;
			sortText.setEnabled(false);
			sortDisabledLabel.setVisible(true);
		} else {
			// Without a node, or on a server below 3.2, First is the default and the sort field
			// stays enabled.
			sourceCombo.select(1);
			this.sampleMode = DocumentSelection.FIRST_DOCS;
		}
	}

	/**
	 * Returns empty without a dialog for a blank or whitespace-only path. Otherwise it loads from
	 * the absolute path and wraps a null result as empty. Any exception is shown in a dialog and
	 * logged, and the method then also returns empty.
	 */
	final Optional loadReport(String reportPath) {
		if (TextUtils.trim(reportPath).length() == 0) {
			return Optional.empty();
		} else {
			try {
				File existingReport = new File(reportPath).getAbsoluteFile();
				AnalysisReport result = AnalysisReport.loadFromFile(existingReport.getAbsolutePath());
				return Optional.ofNullable(result);
			} catch (Exception ex) {
				String message = "Could not open the report at '" + reportPath + "'. Make sure it is a valid analysis report.";
				Dialogs.showErrorWithException(this.getShell(), "Unable to open existing report", message, ex);
				Logger.error(ex, message);
			}
		}
		return Optional.empty();
	}

	/**
	 * Decodes the combo index; with no selection (index -1) the default branch yields ALL_DOCS.
	 */
	final DocumentSelection selectedSampleMode() {
		switch (sourceCombo.getSelectionIndex()) {
			case 0:
				return DocumentSelection.ALL_DOCS;
			case 1:
				return DocumentSelection.FIRST_DOCS;
			case 2:
				return DocumentSelection.LAST_DOCS;
			case 3:
				return DocumentSelection.RANDOM_DOCS;
			default:
				return DocumentSelection.ALL_DOCS;
		}
	}

	/**
	 * Returns false at the first bad input, after a dialog and focus on the offending field.
	 * Fields read before the failure keep their new values. Example: with First selected, limit
	 * text "abc" fails to parse, "0" fails the positive check, and "2000000" passes.
	 */
	boolean validateInputs() {
		this.query = queryText.getText();
		this.sortOrder = sortText.getText();

		JsonToBsonParser parsetest = new JsonToBsonParser();
		try {
			parsetest.parse(this.query);
		} catch (JsonParseException ex) {
			Dialogs.showException(this.getShell(), "Invalid Query", ex);
			queryText.setFocus();
			// Places the caret at the parser's reported error offset so the user lands on the bad
			// character.
			queryText.setSelection(ex.getPosition(), ex.getPosition());
			return false;
		}

		// Random sampling disables the sort field, so its text is not checked then.
		if (sampleMode != DocumentSelection.RANDOM_DOCS) {
			try {
				parsetest.parse(this.sortOrder);
			} catch (JsonParseException ex) {
				Dialogs.showException(this.getShell(), "Invalid Sort", ex);
				sortText.setFocus();
				sortText.setSelection(ex.getPosition(), ex.getPosition());
				return false;
			}
		}

		this.omitArrayElements = omitArrayButton.getSelection();
		// The report is loaded whether or not the import box is ticked. A load failure shows its
		// own dialog but does not make validation fail; importedReport is just empty.
		this.importedReport = loadReport(reportPathText.getText());

		// ALL_DOCS ignores the limit text entirely, even if it is not a number.
		if (sampleMode != DocumentSelection.ALL_DOCS) {
			try {
				this.limit = Integer.parseInt(this.limitText.getText());
			} catch (NumberFormatException numberFormatException) {
				Dialogs.showErrorWithException(this.getShell(), "Invalid Limit", "Invalid number of documents", numberFormatException);
				limitText.setFocus();
				return false;
			}
			if (this.limit <= 0) {
				Dialogs.openWarning(this.getShell(), "Invalid Limit", "Invalid number of documents");
				limitText.setFocus();
				return false;
			}

			// Only random sampling has the 1,000,000 cap; for example 2,000,000 is rejected with
			// Random but accepted with First or Last.
			if (this.limit > 1000000 && sampleMode == DocumentSelection.RANDOM_DOCS) {
				Dialogs.openWarning(this.getShell(), "Invalid Limit", "For random sampling, the limit cannot exceed 1,000,000");
				this.limitText.setFocus();
				return false;
			}
		}

		return true;
	}

	protected void onInputsChanged() {
	}

	public DocumentSelection getSampleMode() {
		return this.sampleMode;
	}

	public String getQuery() {
		return this.query;
	}
	public Optional getImportedReport() {
		return this.importedReport;
	}


	public String getSortOrder() {
		return this.sortOrder;
	}

	public int getLimit() {
		return this.limit;
	}

	public boolean isOmitArrayElements() {
		return this.omitArrayElements;
	}

	public boolean isImportSettings() {
		return this.importSettings;
	}
}
