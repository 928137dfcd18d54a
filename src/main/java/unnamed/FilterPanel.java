/*
 * Builds an SWT panel for defining or re-defining a MongoDB index and keeps its widgets in step
 * with one IndexOptions model held in indexModel. The constructor lays out a header with
 * connection details, a name field, a tab folder (fields and core options, text options, geo
 * options, partial filter, raw JSON and, on newer servers, collation), a button row and a status
 * area. populateControls pushes the model into every widget, while listener objects built with
 * this panel write user edits back. The JSON and partial-filter tabs go the other way:
 * applyFieldsAndOptions and applyPartialFilter parse editor text into the model and report failure
 * by returning false. setNamespace fills the header and the values behind getDatabase and
 * getNamespace, and showBuildSuccess or showBuildError report the outcome of a build.
 */
package unnamed;

import com.mongodb.BasicDBObject;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.math3.util.Pair;
import org.bson.BSONObject;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class FilterPanel extends Composite implements ConnectionSource, SchemaScanListener, ColorSupplier {
	private static final String SHUFFLE_TAG = "$3T_shuffle$";
	
	/**
	 * The create button shows CREATE_INDEX_LABEL while creatingNew is true and
	 * RECREATE_INDEX_LABEL otherwise; showBuildSuccess always switches it to the re-create label.
	 */
	private static final String CREATE_INDEX_LABEL = "Create Index";
	private static final String RECREATE_INDEX_LABEL = "Re-create Index";
	/**
	 * Key name that updateFieldType treats specially: a field with this name and type "text" is
	 * added as a key but never gets an entry in the weights table.
	 */
	private static final String WILDCARD_FIELD_KEY = "$**";
	private static final String ALL_TEXT_FIELDS_LABEL = "$** (all text fields)";
	/**
	 * Name of the options entry that holds the partial filter document; applyPartialFilter writes
	 * it and populatePartialFilter reads it back.
	 */
	private static final String PARTIAL_FILTER_KEY = "partialFilterExpression";
	
	/**
	 * Used for its backend, which parses JSON and supplies the value codec for the JSON tabs, and
	 * for updateShell in closeDialog.
	 */
	protected final AppWindow connectionContext;
	protected DocumentNode schema = new DocumentNode();
	/**
	 * The single model every table and control reads and writes; the field and weight viewers take
	 * their inputs from its key and weight collections, so populateControls must reset those
	 * inputs whenever setIndexModel swaps the model.
	 */
	protected IndexOptions indexModel = new IndexOptions();
	/**
	 * Last known index name, taken from the model in setIndexModel or from a successful build.
	 */
	protected String indexName = "";
	/**
	 * Picks the create button's label when the layout is built; showBuildSuccess clears it so that
	 * later builds count as re-creations.
	 */
	protected boolean creatingNew;
	protected ActionTableViewer fieldViewer;
	protected Text nameText;
	protected Table fieldTable;
	protected Table weightTable;
	protected ActionTableViewer weightViewer;
	protected Button uniqueButton;
	protected Button sparseButton;
	protected Button dropDuplicatesButton;
	protected Button expireAfterButton;
	protected Text expireSecondsText;
	protected Combo languageCombo;
	protected Text languageOverrideText;
	protected Text lowerBoundText;
	protected Text upperBoundText;
	protected Text bitPrecisionText;
	protected Combo sphereVersionCombo;
	protected Text bucketSizeText;
	protected Button backgroundButton;
	protected Label userLabel;
	protected Label serverLabel;
	protected Label databaseLabel;
	protected Label collectionLabel;
	protected ServerConnection serverInfo;
	protected String databaseName;
	protected String collectionName;
	protected Composite headerComposite;
	protected Button addFieldButton;
	protected Button removeFieldButton;
	protected Button moveFieldUpButton;
	protected Button moveFieldDownButton;
	protected Label expireSecondsLabel;
	protected Button createButton;
	protected CodeEditor fieldsEditor;
	protected CodeEditor optionsEditor;
	protected Composite buttonBar;
	protected Composite progressComposite;
	protected Control statusIndicator;
	protected Label titleLabel;
	protected Button validateJsonButton;
	protected TabFolder tabFolder;
	protected TabItem jsonTab;
	protected TabItem fieldsTab;
	protected Button revertButton;
	protected Button moveWeightUpButton;
	protected Button removeWeightButton;
	protected Button moveWeightDownButton;
	protected Button addWeightButton;
	/**
	 * Editor and hint label exist only when createPartialTab ran, which needs a server of version
	 * 3.2 or later; otherwise partialHintLabel and partialCheckButton stay null, and setNamespace
	 * and applyPartialFilter check for that before using them.
	 */
	CodeEditor partialFilterEditor;
	Label partialHintLabel = null;
	TabItem partialTab;
	Button partialCheckButton = null;
	/**
	 * Item index matches the text index version: 0 is "(default)", 1 to 3 are versions 1 to 3,
	 * which populateControls relies on when it selects by version number.
	 */
	Combo indexVersionCombo;
	/**
	 * Empty unless the server is 3.4 or later, in which case createCollationTab stores the
	 * collation editor here; populateControls only pushes the model's collation when an editor is
	 * present.
	 */
	private Optional<CollationEditor> collationOptional = Optional.empty();

	/**
	 * Fields are assigned before buildLayout because the layout code reads serverInfo for version
	 * checks and the header user name, and creatingNew for the create button label.
	 */
	public FilterPanel(Composite parent, AppWindow connectionContext,
			boolean creatingNew, ServerConnection serverInfo) {
		super(parent, SWT.NONE);
		this.connectionContext = connectionContext;
		this.creatingNew = creatingNew;
		this.serverInfo = serverInfo;

		this.buildLayout(this);
		// Must come after buildLayout, since setEditable enables or disables widgets that only
		// exist once the layout has been built.
		setEditable(creatingNew);

	}
	
	@Override
	public ServerConnection getClient() {
		return serverInfo;
	}
	
	/**
	 * A field initializer runs after the superclass constructor and before the constructor body,
	 * so this shared listener is already set when buildLayout attaches it to controls.
	 */
	protected final FocusListener focusListener = new FilterFocusListener(this);
	
	protected void closeDialog() {
		connectionContext.updateShell(this.getShell());
	}

	/**
	 * Builds the panel top to bottom in a one-column grid: header, name row, tab folder, button
	 * row, status area. Each section is created before the next, so creation order is display
	 * order.
	 */
	protected void buildLayout(Composite parent) {

		parent.setLayout(PopupHelper.createGridLayout(1));

		createHeader(parent);

		Composite nameComposite = new Composite(parent, SWT.NONE);
		nameComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		nameComposite.setLayout(GridLayoutBuilder.empty().setColumns(2)
				.setEqualWidth(false).create());

		Label label = new Label(nameComposite, SWT.NONE);
		label.setText("Name:");

		nameText = new Text(nameComposite, SWT.BORDER);
		nameText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false)
				.create());
		nameText.addFocusListener(focusListener);
		// Name edits are passed to a listener built with this panel, while focus changes go to the
		// shared focus listener.
		nameText.addModifyListener(new IndexNameListener(this));

		createTabs(parent);

		createButtonRow(parent);

		createProgressArea(parent);

		// Packing with changed set to true recomputes sizes for all children so the panel opens at
		// its preferred size.
		parent.pack(true);
	}
	
	/**
	 * Compares the first selected tab by identity with jsonTab; a null or empty selection, checked
	 * through ArrayUtils, gives false.
	 */
	final boolean isJsonTabSelected() {
		TabItem[] selection = tabFolder.getSelection();
		if (ArrayUtils.isEmptyArray(selection)) {
			return false;
		}
		return selection[0] == this.jsonTab;
	}
	
	/**
	 * Same test as isJsonTabSelected but against the partial index tab; an empty selection gives
	 * false.
	 */
	final boolean isPartialTabSelected() {
		TabItem[] selection = tabFolder.getSelection();
		if (ArrayUtils.isEmptyArray(selection)) {
			return false;
		}
		return selection[0] == this.partialTab;
	}

	/**
	 * Parses both JSON editors and, only if both parse, copies keys and options into the model and
	 * repopulates every control. For example, valid fields with invalid options give a pair whose
	 * second value is null: the JSON tab is selected, the options editor gets the focus, and the
	 * model keeps its old keys, because setKeys is only reached after both checks pass.
	 */
	final boolean applyFieldsAndOptions() {
		Pair<DocumentNode, DocumentNode> result = this.parseFieldsAndOptions();
		// A null first value means the fields JSON failed; parseFieldsAndOptions has already shown
		// the error dialog and moved the caret, so this branch only focuses the editor and shows
		// the revert and validate buttons.
		if (result.getFirst() == null) {
			this.tabFolder.setSelection(this.jsonTab);
			this.fieldsEditor.setFocus();
			this.revertButton.setVisible(true);
			this.validateJsonButton.setVisible(true);
			return false;
		}
		if (result.getSecond() == null) {
			this.tabFolder.setSelection(this.jsonTab);
			this.optionsEditor.setFocus();
			this.revertButton.setVisible(true);
			this.validateJsonButton.setVisible(true);
			return false;
		}
		this.indexModel.setKeys(result.getFirst());
		this.indexModel.setOptions(result.getSecond());
		// Repopulating after the model changes makes the form tabs match the JSON just applied,
		// including new viewer inputs for keys and weights.
		this.populateControls();
		return true;
	}
	
	/**
	 * On servers older than 3.2 this returns true at once, without touching the partial tab
	 * controls, which are null there. When the checkbox is clear, any partialFilterExpression
	 * entry is removed from the options; when it is set, the editor text is parsed, and a parse
	 * failure selects the partial tab and returns false with the options left unchanged.
	 */
	final boolean applyPartialFilter() {
		if(!this.serverInfo.isVersionAtLeast(3, 2)) {
			return true;
		}
		DocumentNode optionsNode = this.indexModel.getOptions();
		if(!this.partialCheckButton.getSelection()) {
			optionsNode.removeField(PARTIAL_FILTER_KEY);
		}
		else {
			DocumentNode partialFilter = this.parsePartialFilter();
			if(partialFilter == null) {
				this.tabFolder.setSelection(this.partialTab);
				this.partialFilterEditor.setFocus();
				this.revertButton.setVisible(true);
				this.validateJsonButton.setVisible(true);
				return false;
			}
			// The parsed document is renamed and typed as an object so that, wrapped in an
			// ObjectNode, it becomes the options field partialFilterExpression.
			partialFilter.setName(PARTIAL_FILTER_KEY);
			partialFilter.setType(BsonType.OBJECT);
			ObjectNode partialFilterField = new ObjectNode(partialFilter);
			// Removing before adding keeps at most one partialFilterExpression entry in the
			// options, replacing any earlier filter.
			optionsNode.removeField(PARTIAL_FILTER_KEY);
			optionsNode.addField(partialFilterField);
		}
		return true;
	}

	/**
	 * Creates tabs in a fixed order: Fields, Text Options, Geo Options, Partial Index Options,
	 * JSON, then Collation only on 3.4 or later servers. The partial tab always exists but gets
	 * real controls only on 3.2 or later.
	 */
	protected Composite createTabs(Composite parent) {

		this.tabFolder = new TabFolder(parent, SWT.NONE);
		this.tabFolder.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		this.tabFolder.addFocusListener(this.focusListener);

		TabItem fieldsTabItem = new TabItem(this.tabFolder, SWT.NONE);
		fieldsTabItem.setText("Fields");
		fieldsTabItem.setControl(this.createFieldsTab(this.tabFolder));

		TabItem textOptionsTab = new TabItem(this.tabFolder, SWT.NONE);
		textOptionsTab.setText("Text Options");
		textOptionsTab.setControl(this.createTextOptionsTab(this.tabFolder));

		TabItem geoOptionsTab = new TabItem(this.tabFolder, SWT.NONE);
		geoOptionsTab.setText("Geo Options");
		geoOptionsTab.setControl(this.createGeoOptionsTab(this.tabFolder));

		this.partialTab = new TabItem(this.tabFolder, SWT.NONE);
		this.partialTab.setText("Partial Index Options");
		// On older servers the partial tab shows a centered, wrapping notice instead of the
		// editor, so partialCheckButton and partialFilterEditor stay null.
		if (this.serverInfo.isVersionAtLeast(3, 2)) {
			this.partialTab.setControl(this.createPartialTab(this.tabFolder));
		}
		else {
			Composite cmp = new Composite(this.tabFolder, SWT.NONE);
			cmp.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());
			Label labelFollowsVersion = new Label(cmp, SWT.WRAP);
			labelFollowsVersion.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).create());
			labelFollowsVersion.setAlignment(SWT.CENTER);
			labelFollowsVersion.setText("Partial index support is available as of MongoDB 3.2");
			this.partialTab.setControl(cmp);
		}
		
		this.jsonTab = new TabItem(this.tabFolder, SWT.NONE);
		this.jsonTab.setText("JSON");
		this.jsonTab.setControl(this.createJsonTab(this.tabFolder));
		
		this.createCollationTab(this.tabFolder);

		// The selection listener is added only after every tab exists, so building the folder does
		// not trigger it.
		this.tabFolder.addSelectionListener(new TabSelectionListener5(this));
		
		this.fieldsTab = fieldsTabItem;
		
		return this.tabFolder;
	}
	
	/**
	 * Lays out three columns per row, a label, its control and an info button, so every row must
	 * add exactly three cells or later rows shift. The panel sits inside a vertically scrolling
	 * composite.
	 */
	protected Composite createTextOptionsTab(TabFolder parent) {
		
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL);
		scrolledComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());

		Composite panel = new Composite(scrolledComposite, SWT.NONE);
		panel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		panel.setLayout(GridLayoutBuilder.empty().setColumns(3)
				.setEqualWidth(false).create());

		Label label9 = new Label(panel, SWT.NONE);
		label9.setText("Index Version:");

		this.indexVersionCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.indexVersionCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		// Combo items are indexed by version number: "(default)" at 0, then versions 1 and 2, plus
		// version 3 only on a 3.2 or later server, giving three or four items.
		this.indexVersionCombo.add("(default)");
		this.indexVersionCombo.add("Version 1");
		this.indexVersionCombo.add("Version 2");
		if(this.serverInfo.isVersionAtLeast(3, 2)) {
			this.indexVersionCombo.add("Version 3");
		}
		this.indexVersionCombo.select(0);
		// This combo gets its own focus listener instead of the shared focusListener used by the
		// other controls.
		this.indexVersionCombo.addFocusListener(new FocusRefreshTrigger(this));
		this.indexVersionCombo.addSelectionListener(new IndexTypeSelectionListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"You can specify the version of your text index here."
								+ "\nMongoDB 3.2 introduced version 3.",
						400);

		Label label3 = new Label(panel, SWT.NONE);
		label3.setText("Default Language:");

		this.languageCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.languageCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		// Item 0 is "(default)" and item i+1 holds the display name of IndexOptions.LANGUAGES[i];
		// populateControls selects i+1 when it matches a stored language.
		this.languageCombo.add("(default)");
		for (Pair<String, String> language : IndexOptions.LANGUAGES) {
			this.languageCombo.add(language.getSecond());
		}
		this.languageCombo.addFocusListener(this.focusListener);
		this.languageCombo.addSelectionListener(new IndexTypeTextListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"The default language for the indexed data is English."
								+ "\nTo specify a different language, choose from these available languages.",
						400);

		Label label4 = new Label(panel, SWT.NONE);
		label4.setText("Language Override:");

		this.languageOverrideText = new Text(panel, SWT.BORDER);
		this.languageOverrideText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		this.languageOverrideText.addFocusListener(this.focusListener);
		this.languageOverrideText.addModifyListener(new ValueTextListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"To use a field with a name other than \"language\" to specify the Language for a document, you can specify a language override when creating the index.",
						400);

		Label label5 = new Label(panel, SWT.NONE);
		label5.setText("Field Weights:");
		// Top alignment keeps the label on the first line of the taller weights table beside it.
		label5.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.TOP).setGrab(false, false)
				.create());

		this.createWeightsTable(panel);

		PopupHelper
				.createInfoButton(
						panel,
						"For a text index, the weight of an indexed field denotes the significance of the field relative to the other indexed fields."
								+ "\nThe default weight is 1 for the indexed fields."
								+ "\n\nWARNING"
								+ "\nChoose the weights carefully in order to prevent the need to reindex.",
						400).setLayoutData(
						GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP)
								.setHints(24, 24).setGrab(false, false).create());

		// Expanding in both directions with a minimum size equal to the panel's preferred size
		// makes the vertical scroll bar appear only when the tab is smaller than its content.
		scrolledComposite.setContent(panel);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(panel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));

		return scrolledComposite;
	}
	
	/**
	 * Lays out four columns per row: an empty indent cell, a label, a text field and an info
	 * button. Section headings either span all four columns or are followed by an empty label
	 * spanning the remaining three.
	 */
	protected Composite createGeoOptionsTab(TabFolder parent) {

		ScrolledComposite scrolledComposite = new ScrolledComposite(parent,
				SWT.V_SCROLL);

		scrolledComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());

		Composite panel = new Composite(scrolledComposite, SWT.NONE);

		panel.setLayout(GridLayoutBuilder.empty().setColumns(4)
				.setEqualWidth(false).create());

		Label labelName = new Label(panel, SWT.NONE);
		labelName.setText("2D:");

		// Filler spanning three columns completes the "2D:" heading row, which needs four cells.
		new Label(panel, SWT.NONE).setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(3, 1).setGrab(true, false)
				.create());

		// Empty label that fills the indent column so the field label lands in the second column.
		new Label(panel, SWT.NONE);
		Label labelFields = new Label(panel, SWT.NONE);
		labelFields.setText("Lower Bound:");

		this.lowerBoundText = new Text(panel, SWT.BORDER);
		this.lowerBoundText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.lowerBoundText.addFocusListener(this.focusListener);
		this.lowerBoundText.addModifyListener(new MinValueListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error."
								+ "\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.",
						400);

		new Label(panel, SWT.NONE);
		Label label = new Label(panel, SWT.NONE);
		label.setText("Upper Bound:");

		this.upperBoundText = new Text(panel, SWT.BORDER);
		this.upperBoundText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.upperBoundText.addFocusListener(this.focusListener);
		this.upperBoundText.addModifyListener(new MaxValueListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"By default, a 2d index assumes longitude and latitude and has boundaries of -180 inclusive and 180 non-inclusive. If documents contain coordinate data outside of the specified range, MongoDB returns an error."
								+ "\nYou can build a 2d geospatial index with a location range other than the default by specifying a different lower and upper bound.",
						400);

		new Label(panel, SWT.NONE);
		Label label0 = new Label(panel, SWT.NONE);
		label0.setText("Bit Precision:");

		this.bitPrecisionText = new Text(panel, SWT.BORDER);
		this.bitPrecisionText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.bitPrecisionText.addFocusListener(this.focusListener);
		this.bitPrecisionText.addModifyListener(new FilterTextListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"By default, a 2d index on legacy coordinate pairs uses 26 bits of precision, which is roughly equivalent to 60 centimeters of precision using the default range of -180 to 180. Precision is measured by the size in bits of the geohash values used to store location data. You can configure geospatial indexes with up to 32 bits of precision.",
						400);

		Label label9 = new Label(panel, SWT.NONE);
		label9.setText("2D Sphere:");
		label9.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(4, 1).setGrab(true, false)
				.create());

		new Label(panel, SWT.NONE);
		Label label10 = new Label(panel, SWT.NONE);
		label10.setText("Index Version:");

		this.sphereVersionCombo = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);
		this.sphereVersionCombo.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		// Items are indexed by version number: "(default)" at 0, version 1, version 2 on 2.6 or
		// later, and version 3 on 3.2 or later; a 3.2 server always has version 2 too, so the
		// index still equals the version.
		this.sphereVersionCombo.add("(default)");
		this.sphereVersionCombo.add("Version 1");
		if (this.serverInfo.isVersionAtLeast(2, 6)) {
			this.sphereVersionCombo.add("Version 2");
		}
		if (this.serverInfo.isVersionAtLeast(3, 2)) {
			this.sphereVersionCombo.add("Version 3");
		}
		this.sphereVersionCombo.select(0);
		this.sphereVersionCombo.addFocusListener(this.focusListener);
		this.sphereVersionCombo.addSelectionListener(new FilterChoiceListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"Choose the version of the 2dsphere index. MongoDB 2.6 introduced version 2 of 2dsphere indexes. Version 2 is the default version of 2dsphere indexes created in MongoDB 2.6.",
						400);

		Label label11 = new Label(panel, SWT.NONE);
		label11.setText("Geo Haystack:");
		label11.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(4, 1).setGrab(true, false)
				.create());

		new Label(panel, SWT.NONE);
		Label label12 = new Label(panel, SWT.NONE);
		label12.setText("Bucket Size:");

		this.bucketSizeText = new Text(panel, SWT.BORDER);
		this.bucketSizeText.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.bucketSizeText.addFocusListener(this.focusListener);
		// Bucket size edits go to their own modify listener, as each geo text field here has its
		// own.
		this.bucketSizeText.addModifyListener(new ExpireValueListener(this));

		PopupHelper
				.createInfoButton(
						panel,
						"You must specify the bucketSize option when creating a geoHaystack index."
								+ " A bucketSize of 5 creates an index that groups location values that are within 5 units from a specified longitude and latitude."
								+ " The bucketSize determines the granularity of the index.",
						400);

		scrolledComposite.setContent(panel);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(panel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));

		return scrolledComposite;
	}

	/**
	 * Builds a ten-cell header row: user icon and name, server icon and address, database icon and
	 * name, collection icon and name, then index icon and title. Only the title grabs spare width,
	 * which pushes it to take up the rest of the row.
	 */
	protected void createHeader(Composite parent) {

		headerComposite = new Composite(parent, SWT.NONE);
		headerComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false)
				.create());
		headerComposite.setLayout(GridLayoutBuilder.empty().setColumns(10)
				.setEqualWidth(false).setSpacing(2, 0).setMargins(0, 0)
				.setMarginsAll(3, 3, 5, 0).create());

		Label userImageLabel = new Label(headerComposite, SWT.NONE);
		userImageLabel.setImage(ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/user.png"));
		// The user icon and label start excluded from the layout so they take no space; both are
		// included only when getUserName returns a non-empty name.
		userImageLabel.setLayoutData(GridDataBuilder.fillAll().setExclude(true)
				.create());

		userLabel = new Label(headerComposite, SWT.NONE);
		userLabel.setLayoutData(GridDataBuilder.fillAll()
				.setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(false, false)
				.setExclude(true).create());

		if (!getUserName().isEmpty()) {
			((GridData) userImageLabel.getLayoutData()).exclude = false;
			((GridData) userLabel.getLayoutData()).exclude = false;
			userLabel.setText(getUserName());
		}

		Label serverImageLabel = new Label(headerComposite, SWT.NONE);
		serverImageLabel.setImage(ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/database_server.png"));

		serverLabel = new Label(headerComposite, SWT.NONE);
		serverLabel
				.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
						.setGrab(false, false).create());

		Label databaseImageLabel = new Label(headerComposite, SWT.NONE);
		databaseImageLabel.setImage(ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/database.png"));

		databaseLabel = new Label(headerComposite, SWT.NONE);
		databaseLabel
				.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
						.setGrab(false, false).create());

		Label collectionImageLabel = new Label(headerComposite, SWT.NONE);
		collectionImageLabel.setImage(ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/collection.png"));

		collectionLabel = new Label(headerComposite, SWT.NONE);
		collectionLabel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
				.setGrab(false, false).create());

		Label indexImageLabel = new Label(headerComposite, SWT.NONE);
		indexImageLabel.setImage(ImageLoader2
				.getImage("/t3/utils/fc/connection/16x16/index.png"));

		titleLabel = new Label(headerComposite, SWT.NONE);
		titleLabel
				.setLayoutData(GridDataBuilder
						.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
						.setGrab(true, false).create());

	}

	/**
	 * Stores the database and collection names that getDatabase, getNamespace and getColor return,
	 * then writes the header labels. The header is laid out again because new label texts change
	 * their preferred widths.
	 */
	public void setNamespace(String database, String collection, String name) {
		this.databaseName = database;
		this.collectionName = collection;

		serverLabel.setText(serverInfo.getConnectionInfo().toShortString());
		databaseLabel.setText(database);
		collectionLabel.setText(collection);
		titleLabel.setText(name);
		headerComposite.layout(true, true);
		// The hint label exists only when the partial tab was built for a 3.2 or later server, so
		// the text is set only in that case.
		if(this.partialHintLabel != null) {
			this.partialHintLabel.setText("Partial indices only index the documents in a collection that meet the filter expression entered below."
					+ "\nPartial indices and the sparse option (see Fields tab) are mutually exclusive.");
		}
	}
	
	/**
	 * Returns without adding a tab on servers older than 3.4, leaving collationOptional empty.
	 * Otherwise it adds a Collation tab whose editor sits in a vertically scrolling composite.
	 */
	private void createCollationTab(TabFolder tabFolder) {
		if(!this.serverInfo.isVersionAtLeast(3, 4)) {
			return;
		}
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Collation");
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder,
				SWT.V_SCROLL);
		scrolledComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());
		this.collationOptional = Optional.of(new CollationEditor(scrolledComposite, SWT.NONE));
		final CollationEditor editor = this.collationOptional.get();
		editor.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		// Each change in the editor goes straight into the model: the Optional from the editor is
		// mapped to BSONObject and passed to setCollation, so an empty Optional stays empty.
		editor.setChangeListener(obj -> {
			this.indexModel.setCollation(obj.map(x -> (BSONObject)x));
		});
		scrolledComposite.setContent(editor);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(editor.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		tab.setControl(scrolledComposite);
	}

	/**
	 * The upper part holds the indexed-fields label and table in a scrolling area, and the options
	 * group is added to the outer panel below it, outside the scrolling area.
	 */
	protected Composite createFieldsTab(TabFolder parent) {

		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());
		panel.setLayout(PopupHelper.createGridLayout(1));

		ScrolledComposite scrolledComposite = new ScrolledComposite(panel,
				SWT.V_SCROLL);
		scrolledComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true)
				.create());

		Composite panel2 = new Composite(scrolledComposite, SWT.NONE);
		panel2.setLayout(GridLayoutBuilder.empty().setColumns(1)
				.setEqualWidth(false).create());
		panel2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		Label labelFields = new Label(panel2, SWT.NONE);
		labelFields.setText("Indexed Fields:");
		labelFields.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		
		createFieldsTable(panel2);

		scrolledComposite.setContent(panel2);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setMinSize(panel2.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));		

		createOptionsGroup(panel);

		return panel;
	}
	
	/**
	 * Puts the field table and a column of buttons side by side in a two-column grid. The table's
	 * columns share width in a 6 to 4 ratio through TableColumnLayout, so the name column gets 60
	 * percent.
	 */
	protected void createFieldsTable(Composite parent) {
		Composite panel2 = new Composite(parent, SWT.NONE);
		panel2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		panel2.setLayout(PopupHelper.createGridLayout(2));

		Composite tableComposite = new Composite(panel2, SWT.NONE);
		tableComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		this.fieldTable = new Table(tableComposite, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.V_SCROLL);
		this.fieldTable.setHeaderVisible(true);
		this.fieldTable.setLinesVisible(true);

		TableColumn nameColumn = new TableColumn(this.fieldTable, SWT.NONE);
		nameColumn.setText("Field");
		TableColumn valueColumn = new TableColumn(this.fieldTable, SWT.NONE);
		valueColumn.setText("Index Type");

		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(nameColumn, new ColumnWeightData(6));
		layout.setColumnData(valueColumn, new ColumnWeightData(4));

		tableComposite.setLayout(layout);

		this.fieldViewer = new ActionTableViewer(fieldTable);

		TableViewerColumn nameViewerColumn = new TableViewerColumn(
				fieldViewer, nameColumn);
		TableViewerColumn valueViewerColumn = new TableViewerColumn(
				fieldViewer, valueColumn);

		NameColumnLabelProvider nameLabelProvider = new NameColumnLabelProvider(
				this);
		nameViewerColumn.setLabelProvider(nameLabelProvider);
		ValueColumnLabelProvider valueLabelProvider = new ValueColumnLabelProvider(this);
		valueViewerColumn.setLabelProvider(valueLabelProvider);

		// Only the name column's editing support uses the viewer alone; the type column's support
		// also receives a callback that updates the field and keeps the weights in step.
		nameViewerColumn.setEditingSupport(new NameEditingSupport2(
				fieldViewer));
		
		// The callback maps the type names "ascending" and "descending" to 1 and -1 and stores any
		// other type as its string. It then syncs weights: changing a field from "text" to another
		// type removes its weight, and changing to "text" adds one. For example, field "title"
		// going from 1 to "text" gives oldType 1, which is not "text", and newType "text", so
		// setWeight("title") runs and the weights table is refreshed.
		valueViewerColumn
				.setEditingSupport(new IndexTypeEditingSupport(
						this.fieldViewer,
						(field, newType) -> {
							Object oldType = field.getValue();
							if(newType.equals("ascending")) {
								field.setValue(1);
							} else if (newType.equals("descending")) {
								field.setValue(-1);
							} else {
								field.setValue(newType);
							}
							if (oldType.equals("text")
									&& !newType.equals("text")) {
								indexModel.removeWeight(field.getFullName());
								refreshWeightsView();
							} else if (!oldType.equals("text")
									&& newType.equals("text")) {
								indexModel.setWeight(field.getFullName());
								refreshWeightsView();
							}
						}));
		
		// Cell focus tracking plus the activation strategy decide which cell an editing gesture
		// opens; the weights table uses the same setup.
		TableViewerFocusCellManager focusUpdater = new TableViewerFocusCellManager(this.fieldViewer, new CellFocusStrategy(this.fieldViewer));
		this.fieldViewer.setFocusCellManager(focusUpdater);
		ActivationStrategy activationStrategy = new ActivationStrategy(
				this.fieldViewer);
		TableViewerEditor.create(this.fieldViewer, focusUpdater,
				activationStrategy, 40);

		IStructuredContentProvider fieldContentProvider = new ArrayContentProvider();
		this.fieldViewer.setContentProvider(fieldContentProvider);
		// The input is the current model's key collection; populateControls sets it again whenever
		// the model is replaced or reparsed.
		this.fieldViewer.setInput(this.indexModel.getKeyFields());
		
		Menu tableMenu = new Menu(this.fieldTable);
		fieldTable.setMenu(tableMenu);
		// The context menu's items are supplied by a menu listener, which gets both this panel and
		// the menu.
		tableMenu.addMenuListener(new ContextMenuListener4(this, tableMenu));

		fieldTable.addKeyListener(new DeleteKeyListener(this));
		fieldTable.addFocusListener(focusListener);

		// The viewer is both drag source and drop target with plain text transfer, allowing
		// default, copy and move operations within the same field table.
		int operations = DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_MOVE;
		Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance() };
		fieldViewer.addDragSupport(operations, transferTypes, new FieldDragSource(this));
		fieldViewer.addDropSupport(operations, transferTypes, new FieldDropTarget(this, fieldViewer));

		Composite buttonComposite = new Composite(panel2, SWT.NONE);
		buttonComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).create());
		buttonComposite.setLayout(GridLayoutBuilder.empty().setColumns(1)
				.setSpacing(5, 2).setMarginsAll(0, 0, 0, 0).setMargins(0, 0).create());

		this.addFieldButton = new Button(buttonComposite, SWT.PUSH);

		this.addFieldButton.setText("Add Field(s)...");
		this.addFieldButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.addFieldButton.setAlignment(SWT.CENTER);
		this.addFieldButton.addSelectionListener(new AddFieldsListener(this));

		this.removeFieldButton = new Button(buttonComposite, SWT.PUSH);
		this.removeFieldButton.setText("Remove Field");
		this.removeFieldButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.removeFieldButton.setAlignment(SWT.CENTER);
		this.removeFieldButton.addSelectionListener(new RunCommandListener(this));

		this.moveFieldUpButton = new Button(buttonComposite, SWT.PUSH);
		this.moveFieldUpButton.setText("Move Up");
		this.moveFieldUpButton.setAlignment(SWT.CENTER);
		this.moveFieldUpButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.moveFieldUpButton.addSelectionListener(new HideFieldListener(this));

		this.moveFieldDownButton = new Button(buttonComposite, SWT.PUSH);
		this.moveFieldDownButton.setText("Move Down");
		this.moveFieldDownButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		this.moveFieldDownButton.setAlignment(SWT.CENTER);
		this.moveFieldDownButton.addSelectionListener(new ExcludeFieldListener(this));
	}
	
	/**
	 * Exactly one weight entry makes the viewer take the collection just returned by
	 * getWeightFields as its new input; any other count, including zero, only refreshes the input
	 * already set. For example, adding the first text field makes the count 1 and so calls
	 * setInput.
	 */
	protected void refreshWeightsView() {
		Collection<Field2> weightFields = this.indexModel.getWeightFields();
		if (weightFields.size() == 1) {
			this.weightViewer.setInput(weightFields);
		} else {
			this.weightViewer.refresh(true);
		}
	}

	/**
	 * Builds the weights table like the fields table, but with single selection, and only the
	 * weight column can be edited; the field name column has no editing support.
	 */
	protected void createWeightsTable(Composite parent) {
		Composite panel2 = new Composite(parent, SWT.NONE);
		panel2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		panel2.setLayout(PopupHelper.createGridLayout(2));

		Composite tableComposite = new Composite(panel2, SWT.NONE);
		tableComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());

		this.weightTable = new Table(tableComposite, SWT.FULL_SELECTION
				| SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		this.weightTable.setHeaderVisible(true);
		this.weightTable.setLinesVisible(true);

		TableColumn nameColumn = new TableColumn(this.weightTable, SWT.NONE);
		nameColumn.setText("Field");
		TableColumn valueColumn = new TableColumn(this.weightTable, SWT.NONE);
		valueColumn.setText("Weight");

		TableColumnLayout layout = new TableColumnLayout();
		layout.setColumnData(nameColumn, new ColumnWeightData(6));
		layout.setColumnData(valueColumn, new ColumnWeightData(4));

		tableComposite.setLayout(layout);

		this.weightViewer = new ActionTableViewer(weightTable);

		TableViewerColumn nameViewerColumn = new TableViewerColumn(
				weightViewer, nameColumn);
		TableViewerColumn valueViewerColumn = new TableViewerColumn(
				weightViewer, valueColumn);

		FieldNameLabelProvider3 weightNameProvider = new FieldNameLabelProvider3(
				this);
		nameViewerColumn.setLabelProvider(weightNameProvider);
		ValueTextLabelProvider valueTextProvider3 = new ValueTextLabelProvider(
				this);
		valueViewerColumn.setLabelProvider(valueTextProvider3);

		valueViewerColumn.setEditingSupport(new TextValueEditingSupport(
				this.weightViewer));
		TableViewerFocusCellManager focusUpdater = new TableViewerFocusCellManager(this.weightViewer, new CellFocusStrategy(this.weightViewer));
		this.weightViewer.setFocusCellManager(focusUpdater);
		ActivationStrategy activationStrategy = new ActivationStrategy(
				this.weightViewer);
		TableViewerEditor.create(this.weightViewer, focusUpdater,
				activationStrategy, 40);

		IStructuredContentProvider weightContentProvider = new ArrayContentProvider();
		weightViewer.setContentProvider(weightContentProvider);
		// Starts from the current model's weight collection; populateControls and
		// refreshWeightsView reset this input later.
		weightViewer.setInput(indexModel.getWeightFields());
		
		this.weightTable.addFocusListener(this.focusListener);
		this.weightTable.addKeyListener(new DeleteKeyHandler(this));

		Menu tableMenu = new Menu(weightTable);
		weightTable.setMenu(tableMenu);
		tableMenu.addMenuListener(new FieldMenuListener(this, tableMenu));

		Composite buttonComposite = new Composite(panel2, SWT.NONE);
		buttonComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(false, true).create());
		buttonComposite.setLayout(GridLayoutBuilder.empty().setColumns(1)
				.setSpacing(5, 2).setMarginsAll(0, 0, 0, 0).setMargins(0, 0).create());

		addWeightButton = new Button(buttonComposite, SWT.PUSH);
		addWeightButton.setText("Add Weight(s)...");
		addWeightButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		addWeightButton.setAlignment(SWT.CENTER);
		addWeightButton.addSelectionListener(new SelectAllTextFieldsListener(this));

		removeWeightButton = new Button(buttonComposite, SWT.PUSH);
		removeWeightButton.setText("Remove Weight");
		removeWeightButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		removeWeightButton.setAlignment(SWT.CENTER);
		removeWeightButton.addSelectionListener(new RemoveWeightSelectionListener(this));

		moveWeightUpButton = new Button(buttonComposite, SWT.PUSH);
		moveWeightUpButton.setText("Move Up");
		moveWeightUpButton.setAlignment(SWT.CENTER);
		moveWeightUpButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		moveWeightUpButton.addSelectionListener(new FieldFlagListener(this));

		moveWeightDownButton = new Button(buttonComposite, SWT.PUSH);
		moveWeightDownButton.setText("Move Down");
		moveWeightDownButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		moveWeightDownButton.setAlignment(SWT.CENTER);
		moveWeightDownButton.addSelectionListener(new FieldFlagListener2(this));
	}

	/**
	 * Uses a four-column group: unique, sparse and drop-duplicates each occupy one cell, and the
	 * expire row spans all four columns with its own five-column grid holding the checkbox,
	 * seconds field, unit label, info button and a right-aligned background option.
	 */
	protected void createOptionsGroup(Composite parent) {

		Group optionsGroup = new Group(parent, SWT.SHADOW_NONE);
		optionsGroup.setText("Index Options");
		optionsGroup.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

		optionsGroup.setLayout(GridLayoutBuilder.empty().setColumns(4)
				.setEqualWidth(false).setSpacing(20, 5).create());

		Composite uniqueComposite = new Composite(optionsGroup, SWT.NONE);
		uniqueComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		uniqueComposite.setLayout(GridLayoutBuilder.empty().setColumns(2)
				.setSpacing(2, 5).setMarginsAll(0, 0, 0, 0).setMargins(0, 0).create());

		uniqueButton = new Button(uniqueComposite, SWT.CHECK);
		uniqueButton.setText("Unique");
		uniqueButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		uniqueButton.addSelectionListener(new UniqueIndexListener(this));

		PopupHelper
				.createInfoButton(
						uniqueComposite,
						"Set this if you want to create a unique index."
								+ "\nA unique index will prevent the insertion of documents where the index key(s) match(es) an already existing value in the collection."
								+ "\n\n" + "The unique constraint is often combined with the sparse option.",
						400);

		Composite sparseComposite = new Composite(optionsGroup, SWT.NONE);
		sparseComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		sparseComposite.setLayout(PopupHelper.createGridLayout(2));

		sparseButton = new Button(sparseComposite, SWT.CHECK);
		sparseButton.setText("Sparse");
		sparseButton.addSelectionListener(new SparseIndexListener(this));

		PopupHelper
				.createInfoButton(
						sparseComposite,
						"Set this if you want to create a sparse index."
								+ "\nSparse indexes omit references to documents that do not include the indexed field."
								+ "\nFor fields that are only present in some documents, sparse indexes may provide significant space savings.",
								400);

		Composite duplicatesComposite = new Composite(optionsGroup, SWT.NONE);
		duplicatesComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
		duplicatesComposite.setLayout(PopupHelper.createGridLayout(2));

		dropDuplicatesButton = new Button(duplicatesComposite, SWT.CHECK);
		dropDuplicatesButton.setText("Drop Duplicates");
		dropDuplicatesButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		dropDuplicatesButton
				.addSelectionListener(new DropDuplicatesSelectionListener(this));

		// Drop Duplicates is enabled only for servers older than 3.0; setEditable applies the same
		// version rule whenever editability changes.
		dropDuplicatesButton.setEnabled(!this.serverInfo.isVersionAtLeast(3, 0));

		PopupHelper
				.createInfoButton(
						duplicatesComposite,
						"Set this if you want to force MongoDB to create a unique index by deleting documents with duplicate values when building the index."
								+ "\n\n"
								+ "WARNING"
								+ "\n"
								+ "Setting this option may delete data from your database. Use with extreme caution."
								+ "\n\n" + "Only available prior to MongoDB 3.0",
						400);

		Composite expireComposite = new Composite(optionsGroup, SWT.NONE);
		expireComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setSpan(4, 1)
				.setGrab(true, false).create());
		expireComposite.setLayout(PopupHelper.createGridLayout(5));

		expireAfterButton = new Button(expireComposite, SWT.CHECK);
		expireAfterButton.setText("Expire After");
		expireAfterButton.addFocusListener(this.focusListener);
		expireAfterButton
				.addSelectionListener(new LimitSelectionListener(this));

		expireSecondsText = new Text(expireComposite, SWT.BORDER);
		// The width hint is five scaled line heights, so the seconds field keeps a fixed width
		// instead of growing with the row.
		expireSecondsText.setLayoutData(GridDataBuilder
				.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(false, false)
				.setHints(SwtUtils.scale(expireSecondsText.getLineHeight()) * 5, SWT.DEFAULT).create());
		expireSecondsText.addFocusListener(this.focusListener);
		// Typed seconds go to their own modify listener, separate from the expire checkbox's
		// selection listener.
		expireSecondsText.addModifyListener(new TextToIntegerListener(this));

		expireSecondsLabel = new Label(expireComposite, SWT.NONE);
		expireSecondsLabel.setText("Seconds");

		PopupHelper
				.createInfoButton(
						expireComposite,
						"TTL indexes are special indexes that MongoDB can use to automatically remove documents from a collection after a certain amount of time.\n"
								+ "Specify the time to live in seconds that documents should remain in the collection for."
								+ "\nThe indexed field must be a date type.",
						400);

		Composite backgroundComposite = new Composite(expireComposite, SWT.NONE);
		backgroundComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false)
				.create());
		backgroundComposite.setLayout(PopupHelper.createGridLayout(1));

		Composite backgroundComposite2 = new Composite(backgroundComposite,
				SWT.NONE);
		// Right alignment with grab in the enclosing one-column composite pushes the background
		// checkbox to the far end of the expire row.
		backgroundComposite2.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.RIGHT, SWT.CENTER).setGrab(true, false)
				.create());
		backgroundComposite2.setLayout(PopupHelper.createGridLayout(2));

		backgroundButton = new Button(backgroundComposite2, SWT.CHECK);
		backgroundButton.setText("Create In Background");
		backgroundButton.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false)
				.create());
		backgroundButton.addSelectionListener(new BooleanSelectionListener(
				this));

		PopupHelper
				.createInfoButton(
						backgroundComposite2,
						"Set this if you want to create the index in the background."
								+ "\n"
								+ "By default, MongoDB builds indexes in the foreground, which prevents all read and write operations to the database while the index builds. Background index construction allows read and write operations to continue while building the index."
								+ "\n\n"
								+ "Background index builds take longer to complete and result in an index that is initially larger, or less compact, than an index built in the foreground. Over time, the compactness of indexes built in the background will approach foreground-built indexes.",
						400);
	}

	/**
	 * Swaps the single status indicator for an indeterminate progress bar: the old control is
	 * disposed first so progressComposite only ever holds one child. createProgressArea must
	 * already have run, since it creates the first indicator.
	 */
	final void showProgressBar() {

		statusIndicator.dispose();

		ProgressBar indexProgressBar = new ProgressBar(progressComposite,
				SWT.HORIZONTAL | SWT.INDETERMINATE);
		indexProgressBar
				.setLayoutData(GridDataBuilder.defaults()
						.setAlignment(SWT.FILL, SWT.CENTER).setHints(150, SWT.DEFAULT)
						.setGrab(false, false).create());

		statusIndicator = indexProgressBar;

		// Laying out the whole bottom area, including its children, makes room for the new
		// control, which can be a different size than the one it replaced.
		bottomComposite.layout(true, true);
	}

	/**
	 * Same swap as showProgressBar, with a tick image marking a successful build.
	 */
	private void showTickIcon() {

		statusIndicator.dispose();

		Label tickIcon = new Label(progressComposite, SWT.NONE);
		tickIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/tick.png"));

		statusIndicator = tickIcon;

		bottomComposite.layout(true, true);
	}

	/**
	 * Same swap again, with an error image marking a failed build.
	 */
	private void showErrorIcon() {

		statusIndicator.dispose();

		Label tickIcon = new Label(progressComposite, SWT.NONE);
		tickIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/error.png"));

		statusIndicator = tickIcon;

		bottomComposite.layout(true, true);
	}

	/**
	 * Builds a four-column row: Validate JSON and Revert (both hidden at first), a spacer that
	 * grabs spare width, and the create button at the right. Hidden buttons keep their grid cells,
	 * so showing them does not move the create button.
	 */
	protected void createButtonRow(Composite parent) {

		buttonBar = new Composite(parent, SWT.NONE);
		buttonBar.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
		buttonBar.setLayout(GridLayoutBuilder.empty().setColumns(4)
				.setEqualWidth(false).create());
		
		validateJsonButton = new Button(buttonBar, SWT.PUSH);
		validateJsonButton.setText("Validate JSON");
		validateJsonButton.setVisible(false);

		validateJsonButton.addFocusListener(this.focusListener);

		validateJsonButton.addSelectionListener(new ValidateJsonListener(this));
		
		revertButton = new Button(buttonBar, SWT.PUSH);
		revertButton.setText("Revert Manual Changes");
		revertButton.setVisible(false);

		revertButton.addFocusListener(new FocusRefreshListener3(this));
		revertButton.addSelectionListener(new ApplyFilterListener(this));

		new Label(buttonBar, SWT.NONE).setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

		createButton = new Button(buttonBar, SWT.PUSH);
		createButton.setText(creatingNew ? CREATE_INDEX_LABEL
				: RECREATE_INDEX_LABEL);
		createButton.addFocusListener(this.focusListener);

		createButton.addSelectionListener(new BuildIndexListener(this));
	}

	/**
	 * Converts the model's keys and options to multi-line JSON with the backend's value codec and
	 * replaces both editors' text, which overwrites any unapplied manual edits.
	 */
	protected void populateJsonFields() {
		
		ValueCodec2 encoder = this.connectionContext.backend.getValueCodec();
		
		String fieldsJson = encoder.getTypeMapperFor(ImportFormat.JSON_SIMPLE_MULTILINE).mapType(indexModel.getKeys()).text;
		String optionsJson = encoder.getTypeMapperFor(ImportFormat.JSON_SIMPLE_MULTILINE).mapType(indexModel.getOptions()).text;
		
		this.fieldsEditor.setText(fieldsJson);
		this.optionsEditor.setText(optionsJson);
	}
	
	/**
	 * Reads partialFilterExpression from the model's options. Any value that is not an ObjectNode,
	 * including none, clears and disables the filter editor but leaves its text alone; an object
	 * is converted to a plain DocumentNode and shown as multi-line JSON. The revert button is
	 * hidden, Validate JSON is shown, and both are enabled only when the checkbox ends up
	 * selected.
	 */
	protected void populatePartialFilter() {
		
		ValueCodec2 encoder = this.connectionContext.backend.getValueCodec();
		
		Field2 partialFilterField = this.indexModel.getOptions().getField(PARTIAL_FILTER_KEY);
		DocumentNode eliminateTypeNode;

		this.revertButton.setVisible(false);
		this.validateJsonButton.setVisible(true);
		
		if(!(partialFilterField instanceof ObjectNode)) {
			this.partialCheckButton.setSelection(false);
			this.partialFilterEditor.setEnabled(false);
		}
		else {
			this.partialCheckButton.setSelection(true);
			this.partialFilterEditor.setEnabled(true);
			eliminateTypeNode = new DocumentNode((ObjectNode)partialFilterField);
			String partialFilterJson = encoder.getTypeMapperFor(ImportFormat.JSON_SIMPLE_MULTILINE).mapType(eliminateTypeNode).text;
			this.partialFilterEditor.setText(partialFilterJson);
		}
		this.revertButton.setEnabled(this.partialCheckButton.getSelection());
		this.validateJsonButton.setEnabled(this.partialCheckButton.getSelection());
	}

	/**
	 * Shows a two-button warning that re-creating drops the index first, and returns true only
	 * when the first button, "Drop and Re-create Index", is chosen, which is result 0.
	 */
	protected boolean confirmRebuild() {
		boolean result = Dialogs.openMessageWithTwoButtons(getShell(),
				"Modify Index",
				"" + "MongoDB indices cannot be modified directly."
						+ "\n\n"
						+ "To modify an existing index, the index needs to be first dropped and then rebuilt from scratch."
						+ "\n\n"
						+ "Caution: If the index build then fails, the original index will still have been dropped."
						+ "\n\n" + "Do you want to proceed?",
				5, "Drop and Re-create Index", "Cancel", true) == 0;

		return result;
	}

	/**
	 * Builds a bordered two-column strip: progressComposite holds a single status indicator, which
	 * starts as an empty label, and statusLabel takes the remaining width for text messages.
	 */
	protected Composite createProgressArea(Composite parent) {

		bottomComposite = new Composite(parent, SWT.BORDER);
		bottomComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1)
				.setGrab(true, false).create());
		bottomComposite.setLayout(GridLayoutBuilder.empty().setColumns(2)
				.setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0)
				.setMarginsAll(3, 3, 2, 2).create());

		progressComposite = new Composite(bottomComposite, SWT.NONE);
		progressComposite.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false)
				.create());
		progressComposite.setLayout(PopupHelper.createGridLayout(1));

		// This first indicator is the control that showProgressBar, showTickIcon and showErrorIcon
		// dispose and replace.
		statusIndicator = new Label(progressComposite, SWT.NONE);

		statusLabel = new Label(bottomComposite, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1)
				.setGrab(true, false).create());

		return bottomComposite;
	}

	protected Label statusLabel;

	protected Composite bottomComposite;
	
	/**
	 * Called only on 3.2 or later servers. Builds the enabling checkbox, a wrapping hint label
	 * whose text setNamespace fills in, and a filter editor that starts with an empty JSON object.
	 */
	private Composite createPartialTab(Composite parent) {

		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
		this.partialCheckButton = new Button(panel, SWT.CHECK);
		this.partialCheckButton.setText("Create partial index");
		this.partialCheckButton.addSelectionListener(new PartialIndexWarningListener(this));
		this.partialHintLabel = new Label(panel, SWT.WRAP);
		this.partialHintLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
		new Label(panel, SWT.NONE).setText("Filter Expression:");
		this.partialFilterEditor = new CodeEditor(panel, SWT.NONE, 25);
		this.partialFilterEditor.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		this.partialFilterEditor.setText("{\n}");
		return panel;
	}

	/**
	 * Builds the raw JSON tab with one editor for the key document and one for the options
	 * document; populateJsonFields fills them and parseFieldsAndOptions reads them.
	 */
	private Composite createJsonTab(Composite parent) {
		
		Composite panel = new Composite(parent, SWT.NONE);
		panel.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).create());
		new Label(panel, SWT.NONE).setText("Fields:");
		this.fieldsEditor = new CodeEditor(panel, SWT.NONE, 25);
		this.fieldsEditor.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		new Label(panel, SWT.NONE).setText("Index Options:");
		this.optionsEditor = new CodeEditor(panel, SWT.NONE, 25);
		this.optionsEditor.setLayoutData(GridDataBuilder.defaults()
				.setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).create());
		return panel;
	}

	/**
	 * Enables the create button and every form control when editable is true, and disables them
	 * otherwise; Drop Duplicates also needs a server older than 3.0. Revert and Validate JSON are
	 * shown only when the panel is editable and the JSON tab is the current selection.
	 */
	final void setEditable(boolean editable) {

		createButton.setEnabled(editable);

		if(editable) {
			TabItem[] selection = this.tabFolder.getSelection();
			if(selection != null && selection.length != 0) {
				if(selection[0] == this.jsonTab) {
					this.revertButton.setVisible(true);
					this.validateJsonButton.setVisible(true);
				}
				else {
					this.revertButton.setVisible(false);
					this.validateJsonButton.setVisible(false);
				}
			}
			else {
				this.revertButton.setVisible(false);
				this.validateJsonButton.setVisible(false);
			}
		}
		else {
			this.revertButton.setVisible(false);
			this.validateJsonButton.setVisible(false);
		}

		nameText.setEnabled(editable);
		fieldTable.setEnabled(editable);
		uniqueButton.setEnabled(editable);
		sparseButton.setEnabled(editable);
		dropDuplicatesButton.setEnabled(editable && !this.serverInfo.isVersionAtLeast(3, 0));
		expireAfterButton.setEnabled(editable);
		expireSecondsText.setEnabled(editable);
		expireSecondsLabel.setEnabled(editable);
		backgroundButton.setEnabled(editable);

		addFieldButton.setEnabled(editable);
		removeFieldButton.setEnabled(editable);
		moveFieldUpButton.setEnabled(editable);
		moveFieldDownButton.setEnabled(editable);
		languageCombo.setEnabled(editable);
		languageOverrideText.setEnabled(editable);
		weightTable.setEnabled(editable);
		addWeightButton.setEnabled(editable);
		removeWeightButton.setEnabled(editable);
		moveWeightUpButton.setEnabled(editable);
		moveWeightDownButton.setEnabled(editable);
		lowerBoundText.setEnabled(editable);
		upperBoundText.setEnabled(editable);
		bitPrecisionText.setEnabled(editable);
		sphereVersionCombo.setEnabled(editable);
		bucketSizeText.setEnabled(editable);
	}

	/**
	 * A name that is already a key is ignored, so a duplicate never changes the existing type. A
	 * new "text" key also gets a weight entry unless it is the wildcard key or already has a
	 * weight; for example, adding "$**" as text adds only the key.
	 */
	final void updateFieldType(String name, String fieldType) {
		
		if (this.indexModel.hasKey(name)) {
			return;
		}
		
		this.indexModel.addKey(name, fieldType);
		
		if(fieldType.equals( "text") && !name.equals(WILDCARD_FIELD_KEY) && !this.indexModel.hasWeight(name)) {
			this.indexModel.setWeight(name);
			this.refreshWeightsView();
		}
		
		fieldViewer.refresh(true);

	}

	/**
	 * Shows the model's keys and weights again, e.g. when a control gets the focus after the model
	 * was changed elsewhere.
	 */
	final void refreshView() {
		// Null and disposed checks let this run safely before the tables exist or after the panel
		// has been disposed.
		if (fieldViewer != null && !fieldTable.isDisposed()) {
			fieldViewer.refresh(true);
		}
		if (weightViewer != null && !weightTable.isDisposed()) {
			refreshWeightsView();
		}
	}

	/**
	 * Acts on the first selected row only, and only when its data is a Field2. A text field's
	 * weight is removed first, using the field's full name, and the key is then removed from the
	 * model.
	 */
	final void removeSelectedField() {

		TableItem[] selectedItems = fieldTable.getSelection();
		if(selectedItems == null || selectedItems.length == 0) {
			return;
		}
		if(!(selectedItems[0].getData() instanceof Field2)) {
			return;
		}
		Field2 field = (Field2)selectedItems[0].getData();
		
		if("text".equals(field.getValue())) {
			this.indexModel.removeWeight(field.getFullName());
			this.refreshWeightsView();
		}
		this.indexModel.removeKey(field);
		fieldViewer.refresh(true);
		
	}

	/**
	 * Removes the weight entry for the first selected row of the weights table; an empty selection
	 * or non-Field2 row data does nothing.
	 */
	final void removeSelectedWeight() {
		
		TableItem[] selectedItems = weightTable.getSelection();
		if (selectedItems == null || selectedItems.length == 0) {
			return;
		}
		if (!(selectedItems[0].getData() instanceof Field2)) {
			return;
		}
		Field2 weightField = (Field2)selectedItems[0].getData();
		this.indexModel.removeWeightEntry(weightField);
		this.refreshWeightsView();
	}

	/**
	 * Replaces the shared model and refreshes every control from it. A null model name leaves the
	 * previous indexName and title text unchanged.
	 */
	public void setIndexModel(IndexOptions model) {

		this.indexModel = model;
		
		Object indexName = model.getName();
		if(indexName != null) {
			this.indexName = indexName.toString();
			titleLabel.setText(indexName.toString());
		}

		populateControls();

		setEditable(true);
		
		headerComposite.layout(true, true);
	}
	
	/**
	 * Writes value's string form, or an empty string for null, so a missing option clears the
	 * field.
	 */
	private static void setTextValue(Text text, Object value) {
		if(value != null) {
			text.setText(value.toString());
		}
		else {
			text.setText("");
		}
	}

	/**
	 * Copies every model value into the form controls and gives both viewers the new model's key
	 * and weight collections. Boolean options are checked only when the stored value is
	 * Boolean.TRUE.
	 */
	private void populateControls() {

		setTextValue(nameText, this.indexModel.getName());
		fieldViewer.setInput(this.indexModel.getKeyFields());
		
		uniqueButton.setSelection(Boolean.TRUE
				.equals(indexModel.getUnique()));
		sparseButton.setSelection(Boolean.TRUE.equals(indexModel.getSparse()));
		dropDuplicatesButton.setSelection(Boolean.TRUE.equals(indexModel
				.getDropDups()));

		// A numeric expiry is shown through intValue, so 3600L becomes "3600" and 3.7 becomes "3".
		// Other values are parsed as integers, so "86400" works while "1h" fails, unchecks Expire
		// After and clears the seconds field, as a missing value does.
		Object expireValue = indexModel.getExpireAfterSeconds();
		if (expireValue instanceof Number) {
			Number expireSeconds = ((Number) indexModel.getExpireAfterSeconds());
			expireAfterButton.setSelection(true);
			expireSecondsText.setText(Long.toString(expireSeconds.intValue()));
		} else {
			if (expireValue != null) {
				try {
					int expireSeconds = Integer.parseInt(expireValue.toString());
					expireAfterButton.setSelection(true);
					expireSecondsText.setText(Long.toString(expireSeconds));
				} catch(Exception exc) {
					expireAfterButton.setSelection(false);
					expireSecondsText.setText("");
				}
			} else {
				expireAfterButton.setSelection(false);
				expireSecondsText.setText("");
			}

		}

		backgroundButton.setSelection(Boolean.TRUE.equals(indexModel
				.getBackground()));

		// A stored language matches a LANGUAGES entry when it equals the code or the lowercased
		// display name; the match selects item i+1 because "(default)" occupies index 0. If
		// nothing matches, the combo is left deselected with empty text.
		languageCombo.setText("");
		Object defaultLanguage = this.indexModel.getDefaultLanguage();
		if (defaultLanguage != null) {
			languageCombo.deselectAll();
			for (int i = 0; i < IndexOptions.LANGUAGES.length; ++i) {
				Pair<String, String> language = IndexOptions.LANGUAGES[i];
				if (language.getFirst().equals(defaultLanguage)
						|| language.getSecond().toLowerCase()
								.equals(defaultLanguage)) {
					languageCombo.setText(this.indexModel.getDefaultLanguage()
							.toString());
					languageCombo.select(i + 1);
					break;
				}
			}
		} else {
			languageCombo.select(0);
		}

		setTextValue(languageOverrideText, this.indexModel.getLanguageOverride());

		// Maps the stored text index version to a combo item: null selects "(default)", 1 or 2
		// select the item with that index, and 3 needs a 3.2 or later server and a fourth item.
		// Any other value deselects the combo; Integer.equals is type-strict, so a Long 2 also
		// ends up deselected.
		this.indexVersionCombo.setText("");
		Object textIndexVersion = this.indexModel.getTextIndexVersion();
		if(textIndexVersion == null) {
			this.indexVersionCombo.select(0);
		}
		else if(new Integer(1).equals(textIndexVersion) || new Integer(2).equals(textIndexVersion)) {
			this.indexVersionCombo.select((Integer)textIndexVersion);
		}
		else if(new Integer(3).equals(textIndexVersion) && this.serverInfo.isVersionAtLeast(3, 2) && this.indexVersionCombo.getItemCount() > 3) {
			this.indexVersionCombo.select((Integer)textIndexVersion);
		}
		else {
			this.indexVersionCombo.deselectAll();
		}
		
		weightViewer.setInput(this.indexModel.getWeightFields());

		setTextValue(lowerBoundText, this.indexModel.getMin());
		setTextValue(upperBoundText, this.indexModel.getMax());
		setTextValue(bitPrecisionText, this.indexModel.getBits());

		sphereVersionCombo.setText("");
		// Follows the same mapping as the text index version, applied to the 2dsphere version
		// combo.
		Object sphereVersion = this.indexModel.get2dsphereIndexVersion();
		if(sphereVersion == null) {
			this.sphereVersionCombo.select(0);
		}
		else if(new Integer(1).equals(sphereVersion) || new Integer(2).equals(sphereVersion)) {
			this.sphereVersionCombo.select((Integer)sphereVersion);
		}
		else if(new Integer(3).equals(sphereVersion) && this.serverInfo.isVersionAtLeast(3, 2) && this.sphereVersionCombo.getItemCount() > 3) {
			this.sphereVersionCombo.select((Integer)sphereVersion);
		}
		else {
			this.sphereVersionCombo.deselectAll();
		}

		setTextValue(bucketSizeText, this.indexModel.getBucketSize());
		
		// Runs only when the collation tab exists: an object value is converted to a DBObject for
		// the editor, and anything else clears it with null.
		this.collationOptional.ifPresent(editor -> {
			Field2 collation = this.indexModel.getOptions().getField("collation");
			if(collation instanceof ObjectNode) {
				editor.setCollation((BasicDBObject) BsonValueFormatter.toDBObject ((ObjectNode)collation));
			}
			else {
				editor.setCollation(null);
			}
		});
	}

	/**
	 * Returns early if the panel has already been disposed when the build completes. Otherwise it
	 * re-enables editing, shows the built name, switches the button to Re-create, shows the tick
	 * icon, retitles the enclosing CTabItem if one is found, and clears creatingNew so later
	 * builds count as modifications.
	 */
	public void showBuildSuccess(String indexName) {
		if (isDisposed()) {
			return;
		}
		setEditable(true);

		nameText.setText(indexName);
		createButton.setText(RECREATE_INDEX_LABEL);
		buttonBar.layout();
		statusLabel.setText("Index built successfully");

		showTickIcon();

		titleLabel.setText(indexName);
		headerComposite.layout(true, true);
		CTabItem tabItem = TabManager.findTabForControl(this);
		if (tabItem != null) {
			tabItem.setText("Modify Index: " + indexName);
		}
		creatingNew = false;
		this.indexName =  indexName;
	}

	/**
	 * Returns early if the panel is disposed; otherwise shows the exception in a dialog,
	 * re-enables editing and marks the status area as failed. creatingNew and the button label are
	 * unchanged, so a failed first build can be retried as a create.
	 */
	public void showBuildError(Throwable error) {

		if (isDisposed()) {
			return;
		}

		Dialogs.showException(getShell(), "Index Creation Error",
				error);

		setEditable(true);
		statusLabel.setText("Index build failed");
		showErrorIcon();
	}

	/**
	 * Returns (null, null) when the fields JSON fails, without parsing the options, and (fields,
	 * null) when only the options JSON fails. Each failure opens a dialog with the parser's
	 * message, line and column, and puts the caret at the error position in the editor that
	 * failed.
	 */
	final Pair<DocumentNode, DocumentNode> parseFieldsAndOptions() {
		DocumentNode fieldsDocument;
		try {
			fieldsDocument = connectionContext.backend.parseJson(fieldsEditor.getText());
		} catch(JsonParseException exc) {
			Dialogs.openInformation(getShell(), "JSON Validation", "Fields definition contains invalid JSON:\n" + exc.getMessage() + " at line " + exc.getLine() + ", col " + exc.getColumn());
			this.fieldsEditor.setSelection(exc.getPosition(), exc.getPosition());
			return new Pair<>(null, null);
		}

		DocumentNode optionsDocument;
		try {
			optionsDocument = connectionContext.backend.parseJson(optionsEditor.getText());
		} catch(JsonParseException exc) {
			Dialogs.openInformation(getShell(), "JSON Validation", "Options definition contains invalid JSON:\n" + exc.getMessage() + " at line " + exc.getLine() + ", col " + exc.getColumn());
			this.optionsEditor.setSelection(exc.getPosition(), exc.getPosition());
			return new Pair<>(fieldsDocument, null);
		}
		return new Pair<>(fieldsDocument, optionsDocument);
	}
	
	/**
	 * Returns null on invalid JSON after showing the error dialog and moving the caret to the
	 * error position; applyPartialFilter treats null as failure.
	 */
	final DocumentNode parsePartialFilter() {
		try {
			return connectionContext.backend.parseJson(this.partialFilterEditor.getText());
		} catch(JsonParseException exc) {
			Dialogs.openInformation(getShell(), "JSON Validation", "Partial filter expression contains invalid JSON:\n" + exc.getMessage() + " at line " + exc.getLine() + ", col " + exc.getColumn());
			this.partialFilterEditor.setSelection(exc.getPosition(), exc.getPosition());
			return null;
		}
	}

	/**
	 * Returns an empty string when there is no connection or no user, which createHeader uses to
	 * keep the user icon and label hidden.
	 */
	protected String getUserName() {

		String userName = "";
		if (serverInfo != null && serverInfo.getUser() != null) {
			userName = serverInfo.getUser().getName();
		}
		return userName;
	}

	/**
	 * The succeeded flag is not consulted; the scan results are handed to a runnable queued with
	 * asyncExec, so it runs later on the display's user-interface thread, not within this call.
	 */
	@Override
	public void schemaScanDone(DocumentNode scanResults, boolean succeeded) {
		if (isDisposed()) {
			return;
		}
		getDisplay().asyncExec(new DefaultFieldsRunnable(this, scanResults));
	}

	@Override
	public String getDatabase() {
		return this.databaseName;
	}

	@Override
	public String getNamespace() {
		return this.collectionName;
	}
	
	/**
	 * Looks up the color by database, a category key ("$System" for system collections,
	 * "$Collections" otherwise) and collection name; a non-empty index title adds the index name
	 * as a fourth lookup key.
	 */
	@Override
	public Color getColor() {
		
		String name = this.titleLabel.getText().trim();
		String type = ServerConnection.isSystemCollection(getDatabase(), getNamespace()) ? "$System" : "$Collections";
		
		if(name.isEmpty()) {
			return getClient().getColorStore().getColor(getDatabase(), type, getNamespace());
		}
		else {
			return getClient().getColorStore().getColor(getDatabase(), type, getNamespace(), name);
		}
	}

}
