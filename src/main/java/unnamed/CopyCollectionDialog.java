/*
 * Builds a prompt that asks how to copy a collection onto a target that already exists, and holds
 * the user's answers for the caller to read afterwards. The caller constructs it with the clash
 * situation, calls setCollections and optionally setTargetMode, then opens it. createDialogArea
 * builds the message and a copy-mode combo whose entries depend on ExistingTargetState.
 * CopyModeListener swaps the document-mode or new-name controls as that combo changes, writing
 * through the dialog's package-private fields. okPressed turns the widget state into targetMode,
 * documentClashMode, targetName and applyToAll, which the getters then return.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CopyCollectionDialog extends BaseDialog {

	/**
	 * Holds the message label and the source and target rows, and is laid out again once
	 * onDialogCreated fills in their texts.
	 */
	private Composite messageComposite;

	private Label sourceLabel;
	private Label targetLabel;
	/**
	 * Exists only while the append row is shown. CopyModeListener disposes it and sets it to null,
	 * and okPressed reads a document policy only when it is non-null.
	 */
	Combo documentModeCombo;

	private String sourceServerName;
	private String sourceServerDetails;
	private String sourceDbName;

	/**
	 * Package-private so NewNameListener can compare the typed name against it.
	 */
	String sourceCollectionName;

	private String targetServerName;
	private String targetServerDetails;
	private String targetDbName;

	private String targetCollectionName = null;

	/**
	 * Picks the combo entry that is preselected, and okPressed overwrites it from the combo
	 * selection.
	 */
	private TargetMode targetMode = TargetMode.APPEND;
	/**
	 * Changed only if the document-mode combo exists at OK time. That combo starts on
	 * OVERWRITE_EXISTING, so this default survives only in the replace and create modes.
	 */
	private ImportClashPolicy documentClashMode = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
	/**
	 * Starts as the suggested new name and prefills newNameText. It ends as the name the user
	 * typed, and CopyModeListener also saves the text here before disposing the field.
	 */
	String targetName = "";

	private boolean showApplyAll;
	private ExistingTargetState existingTargetState;

	private boolean applyToAll = false;

	/**
	 * Starts true to match the checkbox, which is created checked, and only CopyIndicesListener
	 * changes it.
	 */
	boolean copyIndices = true;

	Label documentModeLabel = null;
	Combo copyModeCombo = null;

	Label newNameLabel;
	Text newNameText;

	/**
	 * Created only in createButtonsForButtonBar when showApplyAll is set, so every use checks it
	 * for null.
	 */
	Button applyAllButton = null;

	private Label messageLabel;
	private Font boldFont = null;

	/**
	 * Null until the button bar is built, which is why NewNameListener checks it before use.
	 */
	Button copyButton = null;

	// indexes in copy mode selector
	int appendIndex;
	private int replaceIndex;
	int createIndex;

	/**
	 * existingTargetState must not be null, because the switch in createCopyModeArea would throw a
	 * NullPointerException on it.
	 */
	public CopyCollectionDialog(Shell parentShell, String targetName, boolean showApplyAll, ExistingTargetState existingTargetState) {
		super(parentShell);
		this.targetName = targetName;
		this.showApplyAll = showApplyAll;
		this.existingTargetState = existingTargetState;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Copy Collection");
	}

	/**
	 * Set the mode used if the target collection already exists.
	 */
	public void setTargetMode(TargetMode targetMode) {
		// Takes effect only if called before the dialog area is built. createCopyModeArea reads
		// this value once to pick the starting entry and may override it.
		this.targetMode = targetMode;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).
				setGrab(true, true).setMinimumSize(500, 150).create());

		area.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).setMargins(10, 10).
				setSpacing(10, 10).create());

		createMessageArea(area);
		createCopyModeArea(area);

		// Starts checked to agree with the copyIndices default, and its listener copies every
		// toggle into that field.
		final Button indicesButton = new Button(area, SWT.CHECK);
		indicesButton.setText("Copy indices from the source collection");
		indicesButton.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		indicesButton.setSelection(true);
		indicesButton.addSelectionListener(new CopyIndicesListener(this, indicesButton));

		return area;
	}

	@Override
	protected void handleShellCloseEvent() {
		// The bold font is created by this dialog in createMessageArea, so it is disposed here. It
		// stays null when the label's font reports no font data.
		if(this.boldFont!=null){
			this.boldFont.dispose();
		}
		super.handleShellCloseEvent();
	}

	protected void createMessageArea(Composite parent) {

		messageComposite = new Composite(parent, SWT.NONE);
		messageComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).
				setSpan(1, 1).setGrab(true, false).create());
		messageComposite.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).
				setMarginsAll(0, 0, 0, 0).create());

		messageLabel = new Label(messageComposite, SWT.NONE);
		messageLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		// Initial wording only, and onDialogCreated replaces it with the actual collection names.
		messageLabel.setText("Target collection already exists");

		if (existingTargetState == ExistingTargetState.CREATE_DIFFERENT) {
			Label noteLabel = new Label(messageComposite, SWT.NONE);
			noteLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
			noteLabel.setText("Note: You cannot copy this collection onto itself.");
		}

		// create bold font
		final FontData[] fontData= messageLabel.getFont().getFontData();
		// Builds a bold font from the first font data entry, and does nothing when the font
		// reports none.
		if(fontData.length>0){
			boldFont = new Font( Display.getDefault(), fontData[0].getName(), fontData[0].getHeight(), SWT.BOLD );
			messageLabel.setFont(boldFont);
		}

		final Composite sourceTargetArea = new Composite(messageComposite, SWT.NONE);
		sourceTargetArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
		sourceTargetArea.setLayout(PopupHelper.createGridLayout(2));

		(new Label(sourceTargetArea, SWT.NONE)).setText("Source:");
		this.sourceLabel = new Label(sourceTargetArea, SWT.NONE);
		this.sourceLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());

		(new Label(sourceTargetArea, SWT.NONE)).setText("Target:");
		this.targetLabel = new Label(sourceTargetArea, SWT.NONE);
		this.targetLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
	}

	private void createCopyModeArea(Composite parent) {
		Composite copyOptionsPanel = new Composite(parent, SWT.NONE);
		copyOptionsPanel.setLayout(PopupHelper.createGridLayout(2));
		copyOptionsPanel.setLayoutData(GridDataBuilder.defaults().
				setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		// Adds an invisible row with zero height. Its label text still gives the first column at
		// least that width, and its second cell grabs the spare horizontal space.
		Label placeholder = new Label(copyOptionsPanel, SWT.NONE);
		placeholder.setText("New Target Name:");
		placeholder.setVisible(false); // never visible just a placeholder
		placeholder.setLayoutData(GridDataBuilder.fillAll().setHints(SWT.DEFAULT, 0).create());

		placeholder = new Label(copyOptionsPanel, SWT.NONE);
		placeholder.setVisible(false);
		placeholder.setLayoutData(GridDataBuilder.fillAll().setGrab(true,false).setHints(SWT.DEFAULT, 0).create());

		(new Label(copyOptionsPanel, SWT.NONE)).setText("Collections Copy Mode:");
		this.copyModeCombo = new Combo(copyOptionsPanel, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		this.copyModeCombo.setLayoutData(GridDataBuilder.defaults().
				setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

		// REPLACE_ONLY and CREATE_DIFFERENT override any mode passed to setTargetMode. NO_REPLACE
		// keeps it unless it is replace, which becomes append. DEFAULT keeps it.
		switch (existingTargetState) {
			case REPLACE_ONLY:
				this.copyModeCombo.add("Replace existing target collection");
				// Index 100 matches no entry, because the combo never holds more than three items.
				// A selection is therefore never mapped to that mode.
				this.appendIndex = 100;
				this.replaceIndex = 0;
				this.createIndex = 100;
				this.targetMode = TargetMode.REPLACE_TARGET;
				break;
			case CREATE_DIFFERENT:
				this.copyModeCombo.add("Create new target collection");
				this.appendIndex = 100;
				this.replaceIndex = 100;
				this.createIndex = 0;
				this.targetMode = TargetMode.CREATE_NEW_TARGET;
				break;
			case NO_REPLACE:
				this.copyModeCombo.add("Append to existing target collection");
				this.copyModeCombo.add("Create new target collection");
				this.appendIndex = 0;
				this.replaceIndex = 100;
				// Here the second entry is create, so choosing it gives index 1, which equals
				// createIndex, and okPressed yields CREATE_NEW_TARGET.
				this.createIndex = 1;
				if (this.targetMode == TargetMode.REPLACE_TARGET) {
					this.targetMode = TargetMode.APPEND;
				}
				break;
			default:
				this.copyModeCombo.add("Append to existing target collection");
				this.copyModeCombo.add("Replace existing target collection");
				this.copyModeCombo.add("Create new target collection");
				this.appendIndex = 0;
				this.replaceIndex = 1;
				this.createIndex = 2;
				break;
		}

		// Selects the entry for the mode as adjusted above, and APPEND or any other value falls to
		// appendIndex. REPLACE_ONLY and CREATE_DIFFERENT have already forced their own mode, so
		// the 100 index is never selected.
		switch (this.targetMode) {
			case REPLACE_TARGET:
				this.copyModeCombo.select(this.replaceIndex);
				break;
			case CREATE_NEW_TARGET:
				this.copyModeCombo.select(this.createIndex);
				break;
			default:
				this.copyModeCombo.select(this.appendIndex);
				break;
		}

		this.copyModeCombo.addSelectionListener(new CopyModeListener(this, copyOptionsPanel));

		// Builds the extra row for the starting mode: document policy for append, a name field for
		// create, and nothing for replace. CopyModeListener rebuilds the row on later changes.
		if (this.targetMode == TargetMode.APPEND) {
			addDocumentModeControls(copyOptionsPanel);
		} else if (this.targetMode == TargetMode.CREATE_NEW_TARGET) {
			addNewNameControls(copyOptionsPanel);
			if (this.applyAllButton != null) {
				this.applyAllButton.setEnabled(false);
			}
		}
	}

	/**
	 * Called at build time and from CopyModeListener. The order of the items added here must match
	 * the switch in okPressed, which maps index 0 to OVERWRITE_EXISTING through index 4 to ABORT.
	 */
	final void addDocumentModeControls(Composite parent) {
		this.documentModeLabel = new Label(parent, SWT.NONE);
		this.documentModeLabel.setText("Documents Copy Mode:");
		this.documentModeLabel.setLayoutData(GridDataBuilder
				.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());

		this.documentModeCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
		this.documentModeCombo.setLayoutData(GridDataBuilder.defaults().
				setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

		this.documentModeCombo.add(ImportClashPolicy.OVERWRITE_EXISTING.getDescription());
		this.documentModeCombo.add(ImportClashPolicy.ALWAYS_INSERT_WITH_NEW_ID.getDescription());
		this.documentModeCombo.add(ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH.getDescription());
		this.documentModeCombo.add(ImportClashPolicy.SKIP.getDescription());
		this.documentModeCombo.add(ImportClashPolicy.ABORT.getDescription());

		// Starts on the first entry, OVERWRITE_EXISTING, whatever documentClashMode currently
		// holds.
		this.documentModeCombo.select(0);
	}

	final void addNewNameControls(Composite parent) {
		this.newNameLabel = new Label(parent, SWT.NONE);
		this.newNameLabel.setText("New Target Name:");
		this.newNameLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL,
				SWT.CENTER).setGrab(false,false).create());

		this.newNameText = new Text(parent, SWT.BORDER);
		// The name is checked live only in CREATE_DIFFERENT, the state in which the dialog notes
		// that the collection cannot be copied onto itself.
		if (this.existingTargetState == ExistingTargetState.CREATE_DIFFERENT) {
			this.newNameText.addModifyListener(new NewNameListener(this));
		}
		this.newNameText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		// Prefilled from targetName, which holds either the suggested name or the text
		// CopyModeListener saved.
		this.newNameText.setText(this.targetName);
		this.newNameText.setFocus();
	}

	/**
	 * Must be called before onDialogCreated runs. Both connections must be non-null, because their
	 * config and details are read here.
	 */
	public void setCollections(ServerConnection sourceServerConn, String sourceDbName, String sourceCollection,
			ServerConnection targetServerConn, String targetDbName, String targetCollection) {
		this.sourceServerName = sourceServerConn.getConfig().getName();
		this.sourceServerDetails = sourceServerConn.getDetails();

		this.sourceDbName = sourceDbName;
		this.sourceCollectionName = sourceCollection;

		this.targetServerName = targetServerConn.getConfig().getName();
		this.targetServerDetails = targetServerConn.getDetails();

		this.targetDbName = targetDbName;
		this.targetCollectionName = targetCollection;
	}

	@Override
	protected void onDialogCreated() {
		// String concatenation prints null for any name that setCollections has not supplied.
		this.messageLabel.setText("Copying '" + this.sourceCollectionName + "' onto '" + this.targetCollectionName + "'");
		this.sourceLabel.setText(this.sourceDbName + '.' + this.sourceCollectionName + " @ " + this.sourceServerName);
		this.sourceLabel.setToolTipText(this.sourceServerDetails);
		this.targetLabel.setText(this.targetDbName + '.' + this.targetCollectionName + " @ " + this.targetServerName);
		this.targetLabel.setToolTipText(this.targetServerDetails);

		// Lays the area out again because the new label texts can differ in width from those
		// measured when the labels were created.
		this.messageComposite.layout(true, true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// JFace's createButton adds a grid column for each button it makes. Two more columns are
		// added here by hand for the checkbox and the padding label, and the padding grabs the
		// free width so the buttons sit to the right.
		if (this.showApplyAll) {
			((GridLayout)parent.getLayout()).numColumns += 2;
			((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;

			this.applyAllButton = new Button(parent, SWT.CHECK);
			this.applyAllButton.setText("Apply to all remaining name clashes");

			Label padding = new Label(parent, SWT.NONE);
			padding.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		}

		this.copyButton = createButton(parent, IDialogConstants.OK_ID, "Copy Collection", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		// With the apply-all checkbox present, the bar is stretched across the dialog so the
		// padding label can take up the spare width. Otherwise the default placement is kept.
		if (this.showApplyAll) {
			Control bar = super.createButtonBar(parent);
			bar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).
					setGrab(true, false).create());
			return bar;
		} else {
			return super.createButtonBar(parent);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed() {
		// Maps the selection back through the stored indices. A selection of -1 matches no index,
		// so targetMode keeps its value.
		final int selectedIndex = this.copyModeCombo.getSelectionIndex();

		if (selectedIndex == this.appendIndex) {
			this.targetMode = TargetMode.APPEND;
		} else if (selectedIndex == this.replaceIndex) {
			this.targetMode = TargetMode.REPLACE_TARGET;
		} else if (selectedIndex == this.createIndex) {
			this.targetMode = TargetMode.CREATE_NEW_TARGET;
		}

		// This combo exists only while the append row is shown, so in the other modes
		// documentClashMode keeps its previous value.
		if (this.documentModeCombo != null) {
			switch(this.documentModeCombo.getSelectionIndex()) {
				case 0:
					this.documentClashMode = ImportClashPolicy.OVERWRITE_EXISTING;
					break;
				case 1:
					this.documentClashMode = ImportClashPolicy.ALWAYS_INSERT_WITH_NEW_ID;
					break;
				case 2:
					this.documentClashMode = ImportClashPolicy.INSERT_WITH_NEW_ID_ON_CLASH;
					break;
				case 3:
					this.documentClashMode = ImportClashPolicy.SKIP;
					break;
				case 4:
					this.documentClashMode = ImportClashPolicy.ABORT;
					break;
			}
		}

		// Widget state is copied into fields before the dialog closes, so the getters still work
		// once the widgets are gone.
		if (this.newNameText != null) {
			this.targetName = this.newNameText.getText();
		}

		if (this.applyAllButton!=null) {
			this.applyToAll = this.applyAllButton.getSelection();
		}

		super.okPressed();
	}

	public ImportClashPolicy getDocumentClashMode() {
		return this.documentClashMode;
	}

	/**
	 * After a cancel, returns the starting value, or the one forced by createCopyModeArea.
	 */
	public TargetMode getTargetMode() {
		return this.targetMode;
	}

	public String getTargetName() {
		return this.targetName;
	}

	/**
	 * False unless the checkbox was shown and checked when OK was pressed.
	 */
	public boolean isApplyToAll() {
		return this.applyToAll;
	}

	public boolean isCopyIndices() {
		return this.copyIndices;
	}

}
