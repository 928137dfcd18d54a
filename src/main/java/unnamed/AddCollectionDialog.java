/*
 * Builds and runs a modal form for creating a MongoDB collection: a name field plus Options,
 * Storage Engine, Validator and, on servers compatible with 3.4, Collation tabs, each shown fully
 * only when the server version allows it. Widgets are created in createDialogArea and
 * createButtonsForButtonBar, and refresh fills the header and restores the name and validator text
 * from the fields. Pressing Create runs validateInput, which copies every widget's state into
 * plain fields and rejects bad input, so the dialog closes only when all checks pass. Callers read
 * the outcome through the getters afterwards, not from the widgets.
 */
package unnamed;

import com.mongodb.DBObject;

import java.util.Optional;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class AddCollectionDialog extends BaseDialog {

	protected TabFolder tabFolder;

	protected final ServerConnection serverInfo;
	protected final String database;

	/**
	 * Starts empty and is written back into the name box by refresh; validateInput stores the
	 * typed name here before checking it, so even a rejected name is kept.
	 */
	protected String collectionName = "";

	/**
	 * Set by validateInput only when the validator tab is editable; stays null otherwise, and
	 * refresh reads it to refill the editor.
	 */
	protected ValidatorConfig result = null;
	private Label storageEngineLabel = null;

	/**
	 * Captured option values: each keeps its default here until validateInput runs, and the
	 * getters return these copies rather than reading widgets.
	 */
	private boolean capped = false;
	/**
	 * Size and max are parsed only when the collection is capped and the box is non-empty, so both
	 * stay 0 otherwise.
	 */
	private int size = 0;
	private int max = 0;
	private boolean autoIndexId = true;
	private boolean powerOf2Sizes = false;
	private boolean noPadding = false;
	/**
	 * Stays null on servers below 3.0, where no storage-engine editor exists; otherwise holds the
	 * raw editor text, not the parsed document.
	 */
	private String storageEngineConfig = null;

	Button cappedButton;
	Text maxSizeText;
	Text maxDocumentsText;
	private Button autoIndexButton;
	private Button powerOf2Button = null;
	private Button noPaddingButton = null;
	private TabItem optionsTab;
	private TabItem storageEngineTab;
	private TabItem validatorTab;
	Text collectionNameText;

	protected Label validationLabel = null;
	private CodeEditor validatorText;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Composite headerComposite;

	private CodeEditor storageEngineText;

	private Combo validationLevelCombo;

	private Combo validationActionCombo;

	protected Button createButton;

	private CollationEditor collationEditor;



	public AddCollectionDialog(Shell parentShell, ServerConnection serverInfo,
			String database) {
		super(parentShell);

		this.serverInfo = serverInfo;
		this.database = database;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText("Add New Collection");
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control bar = super.createButtonBar(parent);
		bar.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		return bar;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The DETAILS_ID button is repurposed as "Validate JSON"; buttonPressed handles it and
		// updateButtonBarVisibility shows it only on the two JSON tabs.
		createButton(parent, IDialogConstants.DETAILS_ID, "Validate JSON", false);
		addSpacerRow(parent);
		createButton(parent, IDialogConstants.OK_ID, "Create", true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// getButton returns the OK button only after createButton has made it, so this lookup must
		// stay after that call.
		createButton = getButton(IDialogConstants.OK_ID);
	}


	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = createMainArea(parent);

		createNameSection(container);

		// Tab order follows the creation calls below; the Collation tab is last and may be absent.
		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		tabFolder.addSelectionListener(new ConfirmSelectionListener(this));

		createOptionsTab(tabFolder);
		createStorageEngineTab(tabFolder);
		createValidatorTab(tabFolder);
		createCollationTab(tabFolder);

		// Attached after all tabs exist, so the listener can rely on a fully built dialog.
		collectionNameText.addModifyListener( new EnableOnTextListener(this) );

		return container;
	}

	protected Composite createMainArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		// Asks for a 600 by 300 pixel starting size for the whole area.
		area.setLayoutData(GridDataBuilder.fillAll().hint(600, 300).grab(true, true).create());
		area.setLayout(GridLayoutBuilder.empty().setColumns(1).equalWidth(false).spacing(10, 10).margins(10, 10).create());

		createHeader(area);

		Label sep = new Label(area, SWT.HORIZONTAL | SWT.SEPARATOR);
		sep.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());

		return area;
	}

	protected void createHeader(Composite area) {
		headerComposite = new Composite(area, SWT.NONE);
		headerComposite.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		headerComposite.setLayout(PopupHelper.createGridLayout(4));

		new Label(headerComposite, SWT.NONE).setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
		serverLabel = new Label(headerComposite, SWT.NONE);
		serverLabel.setLayoutData(GridDataBuilder.fillAll().grab(false, false).create());

		new Label(headerComposite, SWT.NONE).setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
		databaseLabel = new Label(headerComposite, SWT.NONE);
		databaseLabel.setLayoutData(GridDataBuilder.fillAll().grab(false, false).create());
	}

	protected void createNameSection(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		panel.setLayout(PopupHelper.createGridLayout(2));

		Label nameLabel = new Label(panel, SWT.NONE);
		nameLabel.setText("Collection Name:");

		collectionNameText = new Text(panel, SWT.BORDER);
		collectionNameText.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		collectionNameText.addTraverseListener(new EnterKeyTraverseListener(this));
	}

	private void createCollationTab(TabFolder tabFolder) {
		// Below 3.4 no tab is added and collationEditor stays null, which makes getCollation
		// return empty.
		if (!serverInfo.isFeatureCompatible(3, 4))
			return;

		TabItem collationTab = new TabItem(tabFolder, SWT.NONE);
		collationTab.setText("Collation");
		collationEditor = new CollationEditor(tabFolder, SWT.NONE);
		collationTab.setControl(collationEditor);
	}

	private void createOptionsTab(TabFolder tabFolder) {
		optionsTab = new TabItem(tabFolder, SWT.NONE);
		optionsTab.setText("Options");
		Composite panel = new Composite(tabFolder, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.defaultSpacing().margins(10, 10).setColumns(2).create());
		optionsTab.setControl(panel);

		cappedButton = new Button(panel, SWT.CHECK);
		cappedButton.setText("Create capped collection");
		cappedButton.setLayoutData(GridDataBuilder.fillAll().grab(true, false).span(2, 1).create());
		cappedButton.addSelectionListener(new SelectionToggleListener(this));

		Composite limits = new Composite(panel, SWT.NONE);
		limits.setLayoutData(GridDataBuilder.fillAll().grab(true, false).span(2, 1).create());
		limits.setLayout(GridLayoutBuilder.defaultSpacing().margins(20, 5).setColumns(2).create());

		Label maxSizeLabel = new Label(limits, SWT.NONE);
		maxSizeLabel.setText("Maximum size in bytes:");
		maxSizeText = new Text(limits, SWT.BORDER);
		maxSizeText.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		// Both limit boxes start disabled because the capped box is unchecked when created.
		maxSizeText.setEnabled(cappedButton.getSelection());

		Label docCountLabel = new Label(limits, SWT.NONE);
		docCountLabel.setText("Maximum number of documents:");
		maxDocumentsText = new Text(limits, SWT.BORDER);
		maxDocumentsText.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		maxDocumentsText.setEnabled(cappedButton.getSelection());

		autoIndexButton = new Button(panel, SWT.CHECK);
		autoIndexButton.setText("Auto index _id");
		autoIndexButton.setLayoutData(GridDataBuilder.fillAll().grab(true, false).span(2, 1).create());
		// Checked by default to agree with the autoIndexId field's initial true.
		autoIndexButton.setSelection(true);

		powerOf2Button = new Button(panel, SWT.CHECK);
		// On servers older than 2.6 the box is disabled and its label explains why; the same
		// pattern follows for no-padding and 3.0.
		if(serverInfo.isVersionAtLeast(2, 6)) {
			powerOf2Button.setText("Use power-of-2 sizes");
		} else {
			powerOf2Button.setText("Use power-of-2 sizes (available as of MongoDB 2.6)");
		}
		powerOf2Button.setLayoutData(GridDataBuilder.fillAll().grab(true, false).span(2, 1).create());
		powerOf2Button.setEnabled(serverInfo.isVersionAtLeast(2, 6));

		noPaddingButton = new Button(panel, SWT.CHECK);
		if(serverInfo.isVersionAtLeast(3, 0)) {
			noPaddingButton.setText("No padding");
		} else {
			noPaddingButton.setText("No padding (available as of MongoDB 3.0)");
		}
		noPaddingButton.setLayoutData(GridDataBuilder.fillAll().grab(true, false).span(2, 1).create());
		noPaddingButton.setEnabled(serverInfo.isVersionAtLeast(3, 0));
	}

	private void createStorageEngineTab(TabFolder tabFolder) {
		storageEngineTab = new TabItem(tabFolder, SWT.NONE);
		storageEngineTab.setText("Storage Engine");
		Composite panel = new Composite(tabFolder, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.defaultSpacing().margins(10, 10).setColumns(1).create());
		storageEngineTab.setControl(panel);

		// Only servers from 3.0 get an editor; below that storageEngineText stays null, which
		// makes validateInput and the Validate JSON button skip storage-engine parsing.
		if (serverInfo.isVersionAtLeast(3, 0)) {
			storageEngineLabel = new Label(panel, SWT.WRAP | SWT.NONE);
			storageEngineLabel.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());

			storageEngineText = new CodeEditor(panel, SWT.NONE, 25);
			storageEngineText.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
			// An empty JSON object, so an untouched editor still parses successfully.
			storageEngineText.setText("{\n}");
		} else {
			storageEngineLabel = new Label(panel, SWT.WRAP | SWT.NONE);
			storageEngineLabel.setLayoutData(GridDataBuilder.fillAll().align(SWT.FILL, SWT.CENTER).grab(true, true).create());
			storageEngineLabel.setAlignment(SWT.CENTER);
		}
	}

	protected Composite createValidationSection(Composite container) {
		Composite panel = new Composite(container, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());

		Composite typeComposite = new Composite(panel, SWT.NONE);
		typeComposite.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		typeComposite.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());

		new Label(typeComposite, SWT.NONE).setText("Validation Level:");
		validationLevelCombo = new Combo(typeComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		validationLevelCombo.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		validationLevelCombo.setItems(ValidationOptions.LEVELS);
		// Preselects the second level and the first action; refresh later overrides these from a
		// previous result.
		validationLevelCombo.select(1);

		new Label(typeComposite, SWT.NONE).setText("Validation Action:");
		validationActionCombo = new Combo(typeComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		validationActionCombo.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());
		validationActionCombo.setItems(ValidationOptions.ACTIONS);
		validationActionCombo.select(0);

		validationLabel = new Label(panel, SWT.WRAP);
		validationLabel.setLayoutData(GridDataBuilder.fillAll().grab(true, false).create());

		validatorText = new CodeEditor(panel, SWT.NONE, 25);
		validatorText.setLayoutData(GridDataBuilder.defaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		validatorText.setText("{\n}");

		return panel;
	}

	protected void createValidatorTab(TabFolder tabFolder) {
		validatorTab = new TabItem(tabFolder, SWT.NONE);
		validatorTab.setText("Validator");

		Composite panel;

		// The editor and combos exist only for servers from 3.2 and user databases; otherwise only
		// a centred label is built and validatorText and both combos stay null.
		if(serverInfo.isVersionAtLeast(3, 2) && CollectionNode.isUserDatabase(database)) {
			panel = createValidationSection(tabFolder);
		} else {
			panel = new Composite(tabFolder, SWT.NONE);
			validationLabel = new Label(panel, SWT.WRAP | SWT.NONE);
			validationLabel.setAlignment(SWT.CENTER);
			validationLabel.setLayoutData(GridDataBuilder.fillAll()
					.align(SWT.FILL, SWT.CENTER).grab(true, true).create());
			validatorTab.setControl(panel);
		}

		// Applied in both branches; for the editor section it replaces the margin-less layout set
		// in createValidationSection.
		panel.setLayout(GridLayoutBuilder.defaultSpacing().margins(10, 10).setColumns(1).create());
		validatorTab.setControl(panel);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Parses only the editor of the selected tab; on bad JSON the parse method shows its own
		// error, so the success message appears only for valid text.
		if( buttonId == IDialogConstants.DETAILS_ID ) {
			if (SwtUtils.getSelectedItem(tabFolder) == storageEngineTab
					 && storageEngineText != null
					 && parseStorageEngineConfig() != null ) {
				Dialogs.openInformation(getShell(), "JSON Validation", "Storage engine configuration contains valid JSON");
			}

			// The Validator tab may be selected while validatorText is null, in which case nothing
			// is parsed.
			if (SwtUtils.getSelectedItem(tabFolder) == validatorTab
					&& validatorText != null
					&& parseValidator() != null) {
				Dialogs.openInformation(getShell(), "JSON Validation", "Validator document contains valid JSON");
			}
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void refresh() {
		// Server name and database are cut to 25 characters so the header stays narrow.
		serverLabel.setText( TextUtils.abbreviate(serverInfo.getSettings().getName(), 25) );
		databaseLabel.setText( TextUtils.abbreviate(database, 25) );
		headerComposite.layout(true, true);
		if(validationLabel != null) {
			validationLabel.setText("Enter the validator document for this collection:");
		}

		if(validatorText != null) {
			// Refills the editor from the last successful validation, turning the stored document
			// back into text; without one it resets to an empty object.
			if (result != null && result.document != null) {
				validatorText.getDocument().set(new BsonValueFormatter().getTypeMapper().mapType(result.document).text);
			} else {
				validatorText.setText("{\n}");
			}
		}

		if(validationLevelCombo != null) {
			if(result != null) {
				// Sets the combo only when the stored level is one of the known items, so an
				// unknown value leaves the current selection.
				for(int i = 0; i < ValidationOptions.LEVELS.length; i++) {
					if(ValidationOptions.LEVELS[i].equals(result.validationLevel)) {
						validationLevelCombo.setText(result.validationLevel);
					}
				}
			}
		}

		if(validationActionCombo != null) {
			if(result != null) {
				for(int i = 0; i < ValidationOptions.ACTIONS.length; i++) {
					if(ValidationOptions.ACTIONS[i].equals(result.validationAction)) {
						validationActionCombo.setText(result.validationAction);
					}
				}
			}
		}

		if (storageEngineLabel != null) {
			if (serverInfo.isVersionAtLeast(3, 0)) {
				storageEngineLabel
						.setText("Enter the configuration to the storage engine:");
			} else {
				storageEngineLabel
						.setText("Store engine support is available as of MongoDB 3.0");
			}
		}

		// validationLabel is never null here because createValidatorTab creates it in both
		// branches; these messages replace the prompt set above.
		if(!serverInfo.isVersionAtLeast(3, 2)) {
			validationLabel.setText("Validation support is available as of MongoDB 3.2");
		} else if (!CollectionNode.isUserDatabase(database)) {
			validationLabel.setText("Validation is not available for databases admin, local, config.");
		}

		// Puts the stored name back, so reopening after a rejected name shows what was typed.
		collectionNameText.setText(collectionName);
	}

	@Override
	protected void okPressed() {
		// Returning without calling super keeps the dialog open so the user can correct the input.
		if( !validateInput() ) {
			return;
		}

		super.okPressed();
	}

	protected boolean validateInput() {
		// Copies the checkbox states first; the capped flag decides whether the limit boxes are
		// read at all.
		if (cappedButton != null)
			capped = cappedButton.getSelection();

		if (capped) {
			try {
				// A value outside int range also throws NumberFormatException and gets the same
				// message, with the Options tab selected and the box focused.
				if (maxSizeText!=null && !maxSizeText.getText().trim().isEmpty())
					size = Integer.parseInt(maxSizeText.getText());
			} catch (NumberFormatException e) {
				Dialogs.openInformation(getShell(), "Maximum Size", "Please enter a valid size.");
				tabFolder.setSelection(optionsTab);
				maxSizeText.setFocus();
				return false;
			}

			try {
				if (maxDocumentsText!=null && !maxDocumentsText.getText().trim().isEmpty())
					max = Integer.parseInt(maxDocumentsText.getText());
			} catch (NumberFormatException e) {
				Dialogs.openInformation(getShell(), "Maximum Number Of Documents", "Please enter a valid maximum number of documents.");
				tabFolder.setSelection(optionsTab);
				maxDocumentsText.setFocus();
				return false;
			}
		}

		if (autoIndexButton != null)
			autoIndexId = autoIndexButton.getSelection();

		if (powerOf2Button != null)
			powerOf2Sizes = powerOf2Button.getSelection();

		if (noPaddingButton != null)
			noPadding = noPaddingButton.getSelection();

		// Storage-engine JSON is checked before the name; a parse failure has already shown its
		// message and selected the tab.
		if (storageEngineText != null) {
			DBObject o = parseStorageEngineConfig();
			if (o == null)
				return false;
			storageEngineConfig = storageEngineText.getText();
		}
 
		// Example: database "test" adds five characters with the dot, so the name may be at most
		// 115 characters before the 120-character limit rejects it.
		collectionName = collectionNameText.getText();
		String fullCollName = database + '.' + collectionName;

		if(collectionName.isEmpty()) {
			Dialogs.openInformation(getShell(), "Add Collection", "MongoDB collection names must not be empty.");
			return false;
		}

		if( fullCollName.length() > 120 ) {
			Dialogs.openInformation(
					getShell(),
					"Add Collection",
					fullCollName + "\n\nThe concatenation of <database>.<collection> cannot be longer than 120 characters."
			);
			return false;
		}

		// A name is rejected if it contains '$' anywhere or starts with "system.", each with its
		// own message.
		if( collectionName.indexOf('$') >= 0 ) {
			Dialogs.openInformation(
					getShell(),
					"Add Collection",
					collectionName + "\n\nMongoDB collection names must not contain the $ symbol."
			);
			return false;
		}

		if( collectionName.startsWith("system.") ) {
			Dialogs.openInformation(
					getShell(),
					"Add Collection",
					collectionName + "\n\n'system.' is reserved for internal use in MongoDB"
			);

			return false;
		}

		// Validator is parsed last; result is replaced only on success, so an earlier failure
		// leaves the previous result in place.
		if(validatorText != null) {
			DBObject validatorDocument = parseValidator();
			if(validatorDocument == null) {
				return false;
			} else {
				result = new ValidatorConfig();
				result.document = BsonValueFormatter.findKeyPath(validatorDocument, "");
				// The combos are non-null whenever validatorText is, since createValidationSection
				// creates all three.
				result.validationLevel = validationLevelCombo.getText();
				result.validationAction = validationActionCombo.getText();
			}
		}

		return true;
	}

	/**
	 * Returns the parsed document, or null after showing the line and column of the error and
	 * selecting the validator tab.
	 */
	private DBObject parseValidator() {
		try {
			JsonToBsonParser parser = new JsonToBsonParser();
			return parser.parse(validatorText.getText());
		} catch (JsonParseException e) {
			Dialogs.openInformation(
					getShell(),
					"JSON Validation",
					"Validator contains invalid JSON:\n" + e.getMessage()
							+ " at line " + e.getLine() + ", col " + e.getColumn()
					);
			selectValidatorError(e.getPosition(), e.getPosition());
			return null;
		}
	}

	/**
	 * Returns early when the button bar does not exist yet; otherwise the Validate JSON button is
	 * visible only on the Storage Engine and Validator tabs.
	 */
	protected void updateButtonBarVisibility() {
		Button confirmButton = getButton(IDialogConstants.DETAILS_ID);
		if (confirmButton == null)
			return;

		TabItem tabItem = SwtUtils.getSelectedItem(tabFolder);
		if (tabItem == storageEngineTab && tabItem != null) {
			confirmButton.setVisible(true);
		} else if (tabItem == validatorTab && tabItem != null) {
			confirmButton.setVisible(true);
		} else {
			confirmButton.setVisible(false);
		}
	}

	/**
	 * Same contract as parseValidator: null on bad JSON, after the message is shown, the tab
	 * selected and the editor focused at the error position.
	 */
	private DBObject parseStorageEngineConfig() {
		try {
			JsonToBsonParser parser = new JsonToBsonParser();
			return parser.parse(storageEngineText.getText());
		} catch (JsonParseException e) {
			Dialogs.openInformation(getShell(), "JSON Validation",
					"Storage engine configuration contains invalid JSON:\n" + e.getMessage()
							+ " at line " + e.getLine() + ", col " + e.getColumn()
			);
			tabFolder.setSelection(storageEngineTab);
			storageEngineText.setSelection(e.getPosition(), e.getPosition());
			storageEngineText.setFocus();
			return null;
		}
	}

	protected void selectValidatorError(int start, int length) {
		tabFolder.setSelection(validatorTab);
		validatorText.setSelection(start, length);
		validatorText.setFocus();
	}

	/**
	 * Getters return the values captured by the last validateInput run, so they are meaningful
	 * only after Create has succeeded.
	 */
	public boolean isCapped() {
		return capped;
	}

	public int getSize() {
		return size;
	}

	public int getMax() {
		return max;
	}

	public boolean isAutoIndexId() {
		return autoIndexId;
	}

	public boolean isPowerOf2Sizes() {
		return powerOf2Sizes;
	}

	public boolean isNoPadding() {
		return noPadding;
	}

	public String getStorageEngineConfig() {
		return storageEngineConfig;
	}

	/**
	 * Null unless a validator editor existed and its JSON parsed during validation.
	 */
	public ValidatorConfig getResult() {
		return result;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * Empty when the server is below 3.4; the editor keeps its value after the dialog has closed.
	 */
	public Optional getCollation() {
		if (collationEditor == null)
			return Optional.empty();

		return collationEditor.getCollation();
	}

}
