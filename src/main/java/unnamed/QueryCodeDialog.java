package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Show a code viewer with dynamically generated commands in a given langauge.
 * 
 */
public class QueryCodeDialog extends BaseDialog {

	private QueryDescriptor query;
	private String title = "";
	private Combo languageCombo = null;
	private PropertyStore settingsNode = PropertyStores.getDefault().getNode("CodeGeneration");
	CodeEditor codeViewer = null;

	/**
	 * @param parentShell
	 */
	public QueryCodeDialog(Shell parentShell, QueryDescriptor cmd) {
		super(parentShell);
		query = cmd;
		title = "Query Code";
		// A resizable, trimmed shell. Opening does not block the caller.
		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
		setBlockOnOpen(false);
		setSizeKey("CodeViewerDialog_");
	}

	@Override
	public int open() {
		// With blocking off, open returns at once. The shell is activated only when open reports
		// OK.
		int res = super.open();
		if (res == Window.OK) {
			getShell().setActive();
		}
		return res;
	}


	@Override
	protected boolean isResizable() {
		return true;
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/**
	 * Compose the dialog layout.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite ret = (Composite) super.createDialogArea(parent);
		GridLayout gl = new GridLayout(1, false);
		gl.marginHeight = 5;
		gl.marginWidth = 5;
		gl.horizontalSpacing = 5;
		gl.verticalSpacing = 5;
		ret.setLayout(gl);

		// Layout: [language tool bar]
		//         [code viewer    ]
		createLanguageBar(ret);

		// The mode is 1, or 64 for PythonCodeGenerator, and is combined with 0x20 and 8.
		// generateCode sets the same flags, {mode, 32, 8}, when the language changes.
		int mode = 1;
		final QueryExporter initialExporter = ExporterRegistry.findExporter(languageCombo.getText());
		if (initialExporter instanceof PythonCodeGenerator) {
			mode = 64;
		}
		codeViewer = new CodeEditor(ret, SWT.NONE, mode | 0x20 | 8);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// Initial size is 20 editor lines high and 640 pixels wide.
		gd.heightHint = 20 * codeViewer.getLineHeight();
		gd.widthHint = 640;
		codeViewer.setLayoutData(gd);

		// Runs after codeViewer exists, because showCode writes into it.
		restoreLanguagePreference();

		// Puts the caret at the start with nothing selected.
		codeViewer.setSelection(0, 0);
		return ret;

	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "Close", true);
	}

	protected void initializeBounds() {
		super.initializeBounds();
		Shell shell = getShell();
		// The dialog cannot shrink below its initial computed size.
		shell.setMinimumSize(shell.getSize()); // set the minimum size. 
	}


	/**
	 * Create a toolbar for the language selection and also supporting tools like copy code to the clipboard.
	 * 
	 * @see #createDialogArea(Composite)
	 */
	private Composite createLanguageBar(Composite parent) {
		// Lay out labeled language dropdown that drives the code viewer.
		// Layout: [label combo]
		//         [...    tool]
		Composite ret = new Composite(parent, SWT.NONE);
		GridLayout gl = GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0)
				.setMarginsAll(5, 5, 5, 5).create();
		ret.setLayout(gl);
		ret.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(true, false).create());

		Label langLabel = new Label(ret, SWT.NONE);
		langLabel.setText("Language:");
		langLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).create());

		languageCombo = new Combo(ret, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.FLAT);
		for (QueryExporter e : ExporterRegistry.allExporters()) {
			languageCombo.add(e.getName());
		}
		languageCombo.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
		// The first exporter is preselected. restoreLanguagePreference may change it afterward.
		languageCombo.select(0);
		languageCombo.addSelectionListener(new LanguageSelectionListener3(this));

		((GridLayout)ret.getLayout()).numColumns++; // Add in extra column for local tool bar icon.

		// numColumns goes from 2 to 3 first, so label, combo and toolbar share one row.
		ToolBar toolBar = new ToolBar(ret, SWT.FLAT);
		toolBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		ToolItem copyToolItem = new ToolItem(toolBar, SWT.PUSH);
		copyToolItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/copy.png"));
		copyToolItem.setToolTipText("Copy code to clipboard");
		copyToolItem.addSelectionListener(new CopyCodeListener2(this));
		return ret;
	}

	/**
	 * Display the generated code in the viewer for the users choice.
	 * @see #createDialogArea(Composite)
	 * @return True if the code was succesfully generated.
	 */
	final boolean generateCode() {
		String language = languageCombo.getText();
		QueryExporter exporter = ExporterRegistry.findExporter(language);
		// An exporter that fails this check generates nothing, and the viewer is left unchanged.
		if (exporter.showInShell(getShell(), false)) {

			int mode = 1;
			if (exporter instanceof PythonCodeGenerator) {
				mode = 64;
			}

			// Need to change source viewer configuration to switch language.
			codeViewer.setFlags(new int[] { mode, 32, 8 });
			// A new partitioner for the new flags is connected to the document before it is
			// installed.
			IDocumentPartitioner partitioner = (IDocumentPartitioner) codeViewer
					.createConfiguration(codeViewer.getContentAssistProcessor()).getLeft();
			partitioner.connect(codeViewer.getDocument());
			codeViewer.getDocument().setDocumentPartitioner(partitioner);

			showCode(exporter);
			// Usage is reported only after the code has been shown.
			TelemetryReporter.INSTANCE.logGeneratedQueryCodePopupDialog(language);
			return true;
		} else {
			// The language isn't supported, so nothing is generated.
			return false;
		}
	}

	private void showCode(QueryExporter exporter) {
		String text = exporter.generate(query);
		codeViewer.setText(text);
	}

	final void saveLanguagePreference() {
		settingsNode.setProperty("lastSelectedLanguage", languageCombo.getText());
	}

	/**
	 * Selects the saved language if it passes showInShell, else the first exporter that does. If
	 * none passes, the combo and the viewer stay as they are.
	 */
	final void restoreLanguagePreference() {
		// Default to the language that the user last selected if 
		// the exporter is supported, otherwise use the first supported one.
		QueryExporter exporter = ExporterRegistry.findExporter(settingsNode.getProperty("lastSelectedLanguage"));
		if (exporter == null || !exporter.showInShell(getShell(), true)) {
			exporter = null;
			for (QueryExporter exporter2 : ExporterRegistry.allExporters()) {
				if (exporter2.showInShell(getShell(), true)) {
					exporter = exporter2;
					break;
				}
			}
		}
		if (null != exporter) {
			// Fills the viewer directly without changing viewer flags or reporting usage.
			languageCombo.select(languageCombo.indexOf(exporter.getName()));
			showCode(exporter);
		}
	}

}
