/*
 * Builds a modal JFace dialog that edits a ComparisonConfig on three tabs: Match On, Compare and
 * Filter. The constructor wraps each of the config's match, comparison and ignored FieldSpecs in a
 * new FieldSpec and puts them in three dialog-local FieldLists, which back the table viewers.
 * Separate listener objects get a reference to the dialog and call its package-level methods, such
 * as addMatchField, removeCompareFields and showIgnoredFieldsMode, to change those lists and the
 * layout. okPressed defers its work with asyncExec: it drops blank rows, checks the filter JSON
 * and the lists that the chosen modes need, writes everything back into the config and only then
 * closes the dialog. setCompletionProvider may be called before or after the widgets exist; it
 * passes field-name suggestions to each table editor that has been created.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Objects;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TableViewerFocusCellManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/** Dialog for configuring how a source and a target collection are compared. */
public class ComparisonConfigDialog extends BaseDialog {

  /**
   * Working copy of the match fields, seeded in the constructor and used as the match table's
   * viewer input; it is written to the config only when okPressed gets past the filter and
   * match-field checks.
   */
  private final FieldList matchFields = new FieldList();

  /**
   * Working copy of the compare fields and input of the compare table; okPressed writes it back in
   * every compare mode, so entries are kept when the user switches modes.
   */
  private final FieldList compareFields = new FieldList();

  /**
   * Working copy of the ignored fields and input of the ignored table; like compareFields, it is
   * written back whatever compare mode is chosen.
   */
  private final FieldList ignoredFields = new FieldList();

  /**
   * Used only in okPressed to check that filter text parses; the parsed result is discarded and
   * only the JsonParseException matters.
   */
  private JsonToBsonParser jsonParser = new JsonToBsonParser();

  /**
   * Config being edited; the dialog reads it to set up widgets and in refresh, and changes it only
   * inside the deferred block of okPressed.
   */
  private ComparisonConfig comparisonConfig;

  /**
   * Editor for the source filter, shown when the same-filter checkbox is cleared; okPressed
   * validates it and stores its text as the source filter query.
   */
  CodeEditor sourceFilterText;

  private CodeEditor targetFilterText;

  /**
   * Tabs are created in the order Match On, Compare, Filter, giving indexes 0, 1 and 2; okPressed
   * selects tabs by these numbers, so changing the creation order in createDialogArea needs
   * matching changes there.
   */
  TabFolder tabFolder;

  /**
   * Source of field names for the cell editors; it stays null until setCompletionProvider is
   * called, so editors built earlier are first loaded with null.
   */
  private DocumentNode completionProvider = null;

  /**
   * Filled by refresh with the source's database.collection and connection name.
   */
  private Label sourceLabel;

  private Label targetLabel;

  /**
   * Null until createCompareFieldsSection runs; setCompletionProvider checks for null so it can be
   * called before the widgets exist.
   */
  private FieldEditingSupport2 compareFieldsEditingSupport = null;

  private ActionTableViewer compareFieldsViewer;

  ActionTableViewer matchFieldsViewer;

  /**
   * Has no initializer, so it is null until createMatchOnTab runs, which is why
   * setCompletionProvider checks it.
   */
  private FieldEditingSupport2 matchFieldsEditingSupport;

  /**
   * The three compare radio buttons are read in okPressed, checked in the order all fields,
   * specified fields, all except ignored, to choose the ComparisonMode.
   */
  Button compareAllFieldsButton;

  /**
   * Checked state decides whether okPressed validates and saves the single filter editor or the
   * separate source and target editors.
   */
  Button sameFilterButton;

  CodeEditor filterText;

  Table matchFieldsTable;

  Table compareFieldsTable;

  Table ignoredFieldsTable;

  /**
   * Selected means match on '_id'; okPressed then skips the match-field check, but still saves
   * matchFields.
   */
  Button matchOnIdButton;

  Button compareSpecifiedButton;

  Button compareAllExceptIgnoredButton;

  private FieldEditingSupport2 ignoredFieldsEditingSupport;

  private ActionTableViewer ignoredFieldsViewer;

  /**
   * Free text; okPressed parses it with Integer.parseInt and keeps the config's previous batch
   * size when parsing fails.
   */
  private Text batchSizeText;

  private Button treatNumbersEqualButton;

  /**
   * Only copies data and sets dialog options; widgets are built later by createDialogArea.
   */
  public ComparisonConfigDialog(Shell parent, ComparisonConfig comparisonConfig) {
    super(parent);
    this.comparisonConfig = comparisonConfig;
    // Each rule is wrapped in a new FieldSpec before it goes into the working list, so cell edits
    // act on those objects and not on the ones the config returned.
    for (FieldSpec fs : this.comparisonConfig.getMatchFields()) {
      this.matchFields.addRule(new FieldSpec(fs));
    }
    for (FieldSpec fs : this.comparisonConfig.getComparisonFields()) {
      compareFields.addRule(new FieldSpec(fs));
    }
    for (FieldSpec fs : this.comparisonConfig.getIgnoredFields()) {
      ignoredFields.addRule(new FieldSpec(fs));
    }
    // open() blocks until the dialog closes, and APPLICATION_MODAL blocks input to the
    // application's other windows meanwhile.
    setBlockOnOpen(true);
    setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    setTitle("Comparison Configuration");
  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // OK is the default button, so Enter in a plain field triggers okPressed.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    // The area asks for at least 700 by 500 pixels and grabs spare space in both directions when
    // the shell is resized.
    area.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).minSize(700, 500).create());
    area.setLayout(GridLayoutBuilder.fillDefaults().numColumns(1).equalWidth(false).create());
    // The source and target header sits above the tabs; its labels stay empty until refresh fills
    // them.
    createSourceTargetInfo(area);
    tabFolder = new TabFolder(area, SWT.NONE);
    tabFolder.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
    // These three calls set the tab indexes used by okPressed; the Match On tab must come first
    // because it is index 0.
    createMatchOnTab();
    createCompareTab();
    createFilterTab();
    return area;
  }

  private void createSourceTargetInfo(Composite parent) {
    Composite c = new Composite(parent, SWT.NONE);
    c.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
    // Two columns: a fixed caption and a value label that grabs the remaining width.
    c.setLayout(PopupHelper.createGridLayout(2));

    Label l = new Label(c, SWT.NONE);
    l.setText("Source:");
    l.setLayoutData(GridDataBuilder.fillDefaults().create());
    sourceLabel = new Label(c, SWT.NONE);
    sourceLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

    l = new Label(c, SWT.NONE);
    l.setText("Target:");
    l.setLayoutData(GridDataBuilder.fillDefaults().create());
    targetLabel = new Label(c, SWT.NONE);
    targetLabel.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());
  }

  /**
   * Builds the Filter tab: a checkbox chooses between one shared filter editor and a pair of
   * source and target editors, held in a StackLayout so only one set shows.
   */
  private void createFilterTab() {
    final TabItem matchOnTab = new TabItem(tabFolder, SWT.NONE);
    matchOnTab.setText("Filter");

    // wrapper composite
    Composite matchOnComp = new Composite(tabFolder, SWT.NONE);
    matchOnComp.setLayout(
        GridLayoutBuilder.swtDefaults().spacing(5, 10).extendedMargins(5, 5, 5, 5).numColumns(1).create());

    // label with popup button
    Composite labelComposite = new Composite(matchOnComp, SWT.NONE);
    labelComposite.setLayout(PopupHelper.createGridLayout(2));
    labelComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

    Label l = new Label(labelComposite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    l.setText("Enter the filter criteria to limit the set of documents to compare:");

    PopupHelper.createPopupButton(
        labelComposite,
        "Enter the (source and target) JSON filter criteria to limit the set of documents"
            + " from the source and target collection to compare.\n\n"
            + "Use the same JSON syntax you would use to specify the criteria"
            + " inside a db.collection.find(...) call.",
        400,
        200);

    // same or separate filter button
    sameFilterButton = new Button(matchOnComp, SWT.CHECK);
    sameFilterButton.setText("&Use the same filter criteria for source and target");
    sameFilterButton.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());
    // Starts checked when both configs hold equal filter queries; Objects.equals also counts two
    // nulls as equal.
    sameFilterButton.setSelection(
        Objects.equals(comparisonConfig.getSourceConfig().getFilterQuery(), comparisonConfig.getTargetConfig().getFilterQuery()));

    // stack holding the single filter and the separate filters composites
    Composite stack = new Composite(matchOnComp, SWT.NONE);
    stack.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());
    // A StackLayout shows only its topControl, so both editor sets can be created now and swapped
    // later without rebuilding.
    StackLayout sl = new StackLayout();
    stack.setLayout(sl);

    // single filter
    Composite singleFilter = new Composite(stack, SWT.NONE);
    singleFilter.setLayout(PopupHelper.createGridLayout(1));

    l = new Label(singleFilter, SWT.NONE);
    l.setText("Filter criteria");

    filterText = new CodeEditor(singleFilter, SWT.NONE, 25);
    filterText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

    // separate filters
    Composite separateFilters = new Composite(stack, SWT.NONE);
    // Two columns, so the two captions fill the first row and the source and target editors sit
    // side by side below them.
    separateFilters.setLayout(PopupHelper.createGridLayout(2));

    l = new Label(separateFilters, SWT.NONE);
    l.setText("Source filter criteria");
    l = new Label(separateFilters, SWT.NONE);
    l.setText("Target filter criteria");

    sourceFilterText = new CodeEditor(separateFilters, SWT.NONE, 25);
    sourceFilterText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

    targetFilterText = new CodeEditor(separateFilters, SWT.NONE, 25);
    targetFilterText.setLayoutData(GridDataBuilder.fillDefaults().grab(true, true).create());

    // add action to toggle layout of stack
    sameFilterButton.addSelectionListener(
        new ModeToggleListener(this, sl, singleFilter, separateFilters, stack));

    // initialize stack layout
    sl.topControl = sameFilterButton.getSelection() ? singleFilter : separateFilters;

    matchOnTab.setControl(matchOnComp);
  }

  /**
   * Builds the Match On tab: '_id' and selected-fields radio buttons, an editable single-column
   * table of match fields with Add and Remove buttons, a context menu, a key listener, and a link
   * and hint text.
   */
  private void createMatchOnTab() {

    final TabItem matchOnTab = new TabItem(tabFolder, SWT.NONE);
    matchOnTab.setText("Match On");

    // wrapper composite
    Composite matchOnComp = new Composite(tabFolder, SWT.NONE);
    // Two columns: the field table on the left and the Add/Remove button column on the right; the
    // other rows span both.
    matchOnComp.setLayout(
        GridLayoutBuilder.swtDefaults().spacing(5, 10).extendedMargins(5, 5, 5, 5).numColumns(2).create());

    // label with popup button
    Composite labelComposite = new Composite(matchOnComp, SWT.NONE);
    labelComposite.setLayout(PopupHelper.createGridLayout(2));
    labelComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).span(2, 1).create());

    Label l = new Label(labelComposite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    l.setText("Enter fields that source and target documents need to match on:");

    PopupHelper.createPopupButton(
        labelComposite,
        "The specified match fields will be used to determine which document from the source"
            + " collection should be compared to which document from the target collection.\n\nIt is"
            + " highly recommended to choose fields\n"
            + "  1) that have only unique values, and\n"
            + "  2) for which the collections have an index.",
        400,
        200);

    // '_id' button
    matchOnIdButton = new Button(matchOnComp, SWT.RADIO);
    matchOnIdButton.setText("&Match on '_id'");
    matchOnIdButton.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

    // selected fields button
    Button matchOnSelectedFieldsButton = new Button(matchOnComp, SWT.RADIO);
    matchOnSelectedFieldsButton.setText("Match on &selected fields");
    matchOnSelectedFieldsButton.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).create());

    // link to omit _id in compare fields
    Link omitIdLink = new Link(matchOnComp, SWT.PUSH);
    omitIdLink.setText(
        "When not matching on '_id', consider <a>omitting or ignoring</a> '_id' in the"
            + " comparison");
    omitIdLink.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).indent(15, 0).create());
    omitIdLink.addSelectionListener(new SelectSecondTabListener(this));

    // The listener is given the other radio button, the widget it needs besides the dialog when
    // '_id' matching is toggled.
    matchOnIdButton.addSelectionListener(
        new MatchOnIdListener(this, matchOnSelectedFieldsButton));

    // match fields table
    Composite matchFieldsComp = new Composite(matchOnComp, SWT.NONE);
    matchFieldsComp.setLayoutData(GridDataBuilder.fillDefaults().indent(15, 0).grab(true, true).create());

    matchFieldsTable =
        new Table(matchFieldsComp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    matchFieldsTable.setHeaderVisible(true);
    matchFieldsTable.setLinesVisible(true);
    TableColumn col2 = new TableColumn(matchFieldsTable, SWT.NONE);
    col2.setText("Match Field");
    TableColumnLayout tableColLayout = new TableColumnLayout();
    // With one column and weight 1, the column takes the whole table width and resizes with it.
    tableColLayout.setColumnData(col2, new ColumnWeightData(1));
    matchFieldsComp.setLayout(tableColLayout);

    matchFieldsViewer = new ActionTableViewer(matchFieldsTable);
    TableViewerColumn tableViewerColumn2 = new TableViewerColumn(matchFieldsViewer, col2);
    tableViewerColumn2.setLabelProvider(new EditFieldLabel(this));
    matchFieldsEditingSupport = new FieldEditingSupport2(matchFieldsViewer);
    // Loads whatever completionProvider holds now, null if setCompletionProvider has not run; a
    // later setCompletionProvider call reloads it.
    matchFieldsEditingSupport.loadFieldNames(completionProvider);
    tableViewerColumn2.setEditingSupport(matchFieldsEditingSupport);

    TableViewerFocusCellManager focusCellManager2 =
        new TableViewerFocusCellManager(matchFieldsViewer, new CellFocusStrategy(matchFieldsViewer));
    matchFieldsViewer.setFocusCellManager(focusCellManager2);

    ActivationStrategy activation2 = new ActivationStrategy(matchFieldsViewer);

    // configure cell editor activation and tabbing
    TableViewerEditor.create(
        matchFieldsViewer,
        focusCellManager2,
        activation2,
        ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

    matchFieldsViewer.setContentProvider(new MatchFieldsContentProvider(this));
    // The content provider must be set before setInput, because setInput asks it for the elements
    // of matchFields.
    matchFieldsViewer.setInput(matchFields);

    matchFieldsTable.addMouseListener(new EditDoubleClickTwo(this));

    // create popup menu
    Menu menu2 = new Menu(matchFieldsTable);
    matchFieldsTable.setMenu(menu2);
    menu2.addMenuListener(new AddRemoveMenuThree(this, menu2));

    // add remove key listener
    matchFieldsTable.addKeyListener(new DeleteKeyPress(this));

    // buttons
    Composite buttonComp = new Composite(matchOnComp, SWT.NONE);
    buttonComp.setLayoutData(
        GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
    buttonComp.setLayout(
        GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

    // add field button
    Button addFieldButton = new Button(buttonComp, SWT.PUSH);
    addFieldButton.setText("&Add");
    addFieldButton.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    addFieldButton.setAlignment(SWT.CENTER);
    addFieldButton.addSelectionListener(new OpenSelect(this));

    // remove field button
    Button removeFieldButton = new Button(buttonComp, SWT.PUSH);
    removeFieldButton.setText("R&emove");
    removeFieldButton.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    // Remove starts disabled and is enabled through TableSelectionEnabler once rows are selected.
    removeFieldButton.setEnabled(false);
    removeFieldButton.setAlignment(SWT.CENTER);
    removeFieldButton.addSelectionListener(new ExecuteListener2(this));

    // hint about multiple match fields inefficiency
    Label l2 = new Label(matchOnComp, SWT.NONE);
    l2.setText(
        "Hint: For better performance, "
            + "it is recommended to use a single match field");
    l2.setLayoutData(GridDataBuilder.fillDefaults().span(2, 1).indent(15, 0).create());

    // add listeners
    matchFieldsTable.addSelectionListener(new TableSelectionEnabler(this, removeFieldButton));
    // Gets the radio button and both push buttons so that choosing selected-field matching can
    // switch their enabled state.
    matchOnSelectedFieldsButton.addSelectionListener(
        new SyncToggleListener(
            this,
            matchOnSelectedFieldsButton,
            addFieldButton,
            removeFieldButton));

    // initialize selected mode
    matchOnIdButton.setSelection(comparisonConfig.isMatchOnId());
    matchOnSelectedFieldsButton.setSelection(!comparisonConfig.isMatchOnId());
    addFieldButton.setEnabled(matchOnSelectedFieldsButton.getSelection());
    removeFieldButton.setEnabled(matchOnSelectedFieldsButton.getSelection());
    matchFieldsTable.setEnabled(!comparisonConfig.isMatchOnId());

    matchOnTab.setControl(matchOnComp);
  }

  /**
   * Builds the Compare tab: batch size, number-equality option and three compare-mode radio
   * buttons; the field table under the chosen mode is expanded and the other is collapsed to zero
   * size.
   */
  private void createCompareTab() {

    final TabItem compareTab = new TabItem(tabFolder, SWT.NONE);
    compareTab.setText("Compare");

    // wrapper composite
    Composite compareTabComp = new Composite(tabFolder, SWT.NONE);
    compareTabComp.setLayout(
        GridLayoutBuilder.swtDefaults().spacing(5, 5).extendedMargins(5, 5, 5, 5).numColumns(1).create());

    // batch size label
    Composite batchSizeComposite = new Composite(compareTabComp, SWT.NONE);
    batchSizeComposite.setLayout(PopupHelper.createGridLayout(4));
    batchSizeComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).create());

    Label l = new Label(batchSizeComposite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    l.setText("Compare documents in batches of");

    batchSizeText = new Text(batchSizeComposite, SWT.BORDER);
    batchSizeText.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).hint(75, -1).create());
    // Concatenating with "" converts the batch size to text; okPressed parses it back.
    batchSizeText.setText(comparisonConfig.getBatchSize() + "");

    l = new Label(batchSizeComposite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    l.setText("documents");

    PopupHelper.createPopupButton(
        batchSizeComposite,
        "This specifies the number of documents that will be read in one batch into memory for"
            + " comparison.\n\nIn general, the larger this number, the faster the comparison will"
            + " proceed, but the more memory is needed.\n"
            + "If this number becomes too large, the resulting match query that needs to be run on"
            + " the target server for each batch of source documents might also become too large"
            + " to fit into the maximum BSON size of 16MB per query.\n"
            + "1000 is the default batch size.",
        400,
        200);

    // treat numbers as equal
    Composite numbersEqualComposite = new Composite(compareTabComp, SWT.NONE);
    numbersEqualComposite.setLayout(PopupHelper.createGridLayout(2));
    numbersEqualComposite.setLayoutData(
        GridDataBuilder.fillDefaults().grab(true, false).indent(0, 5).create());

    treatNumbersEqualButton = new Button(numbersEqualComposite, SWT.CHECK);
    treatNumbersEqualButton.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    treatNumbersEqualButton.setText("Treat all Number types (Int32, Int64, Double) as equal");
    treatNumbersEqualButton.setSelection(comparisonConfig.isNumbersEqual());

    PopupHelper.createPopupButton(
        numbersEqualComposite,
        "If left unchecked, NumberInt(5), NumberLong(5), and 5.0 will be considered different"
            + " values and and will show up as differences.\n"
            + "If checked, equal values in Int32, Int64 and Double fields will be considered equal"
            + " and not show up as differences.",
        400,
        200);

    // label with popup button
    Composite labelComposite = new Composite(compareTabComp, SWT.NONE);
    labelComposite.setLayout(PopupHelper.createGridLayout(2));
    labelComposite.setLayoutData(GridDataBuilder.fillDefaults().grab(true, false).indent(0, 5).create());

    l = new Label(labelComposite, SWT.NONE);
    l.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());
    l.setText("Compare the following fields:");

    PopupHelper.createPopupButton(
        labelComposite,
        "For each source document, the specified compare fields will be compared to their"
            + " respective namesakes in the matched target document to determine how these matching"
            + " documents differ.\n\nYou can also choose 'Compare all fields'. In that (default)"
            + " case, each field of a source document will be compared with its namesake in the"
            + " matched target document.",
        400,
        200);

    // compare all button
    compareAllFieldsButton = new Button(compareTabComp, SWT.RADIO);
    compareAllFieldsButton.setText("&Compare all fields");
    compareAllFieldsButton.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 0).create());

    l = new Label(compareTabComp, SWT.NONE);
    // Empty label with a height hint of 0, used as a spacer row between two radio buttons in the
    // one-column layout.
    l.setLayoutData(GridDataBuilder.fillDefaults().grab(false, false).hint(SWT.DEFAULT, 0).create());

    // compare specified fields button
    compareSpecifiedButton = new Button(compareTabComp, SWT.RADIO);
    compareSpecifiedButton.setText("C&ompare specified fields only");
    compareSpecifiedButton.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 0).create());

    Composite compareFieldsComp = new Composite(compareTabComp, SWT.NONE);
    // Starts collapsed: a 0 by 0 hint and no grab give it no size, and it is hidden until
    // showSpecificFieldsMode expands it.
    compareFieldsComp.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
    compareFieldsComp.setLayout(PopupHelper.createGridLayout(2));
    compareFieldsComp.setVisible(false);

    // Must run before compareFieldsTable is used below, because this call creates it and stores it
    // in the field.
    this.createCompareFieldsSection(compareFieldsComp);

    // buttons
    Composite buttonComp = new Composite(compareFieldsComp, SWT.NONE);
    buttonComp.setLayoutData(
        GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
    buttonComp.setLayout(
        GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

    // add field button
    Button addFieldButton = new Button(buttonComp, SWT.PUSH);
    addFieldButton.setText("&Add");
    addFieldButton.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    addFieldButton.setAlignment(SWT.CENTER);
    addFieldButton.addSelectionListener(new AddListener2(this));

    // remove field button
    Button removeFieldButton = new Button(buttonComp, SWT.PUSH);
    removeFieldButton.setText("R&emove");
    removeFieldButton.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    removeFieldButton.setAlignment(SWT.CENTER);
    removeFieldButton.setEnabled(false);
    removeFieldButton.addSelectionListener(new RemoveListener2(this));

    // add listeners
    compareFieldsTable.addSelectionListener(
        new SecondTableSelectionEnabler(this, removeFieldButton));

    // compare for all but ignored fields
    compareAllExceptIgnoredButton = new Button(compareTabComp, SWT.RADIO);
    compareAllExceptIgnoredButton.setText("Compar&e all fields except specified ignored fields");
    compareAllExceptIgnoredButton.setLayoutData(GridDataBuilder.fillDefaults().indent(5, 0).create());

    Composite ignoredFieldsComp = new Composite(compareTabComp, SWT.NONE);
    ignoredFieldsComp.setLayout(PopupHelper.createGridLayout(2));
    // Collapsed with a 0 by 0 hint like the compare composite; showIgnoredFieldsMode expands it.
    ignoredFieldsComp.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());

    // Creates ignoredFieldsTable, which the selection listener below needs, so this call must come
    // first.
    this.createIgnoredFieldsSection(ignoredFieldsComp);

    // buttons
    Composite buttonComp2 = new Composite(ignoredFieldsComp, SWT.NONE);
    buttonComp2.setLayoutData(
        GridDataBuilder.swtDefaults().align(SWT.FILL, SWT.FILL).grab(false, true).create());
    buttonComp2.setLayout(
        GridLayoutBuilder.fillDefaults().numColumns(1).spacing(5, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).create());

    // add field button
    Button addFieldButton2 = new Button(buttonComp2, SWT.PUSH);
    addFieldButton2.setText("&Add");
    addFieldButton2.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    addFieldButton2.setAlignment(SWT.CENTER);
    addFieldButton2.addSelectionListener(new AddListener(this));

    // remove field button
    Button removeFieldButton2 = new Button(buttonComp2, SWT.PUSH);
    removeFieldButton2.setText("R&emove");
    removeFieldButton2.setLayoutData(
        GridDataBuilder.swtDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, false)
            .create());
    removeFieldButton2.setAlignment(SWT.CENTER);
    removeFieldButton2.setEnabled(false);
    removeFieldButton2.addSelectionListener(new RemoveListener(this));

    // add listeners
    ignoredFieldsTable.addSelectionListener(
        new ThirdTableSelectionEnabler(this, removeFieldButton2));

    // add toggle event handling
    compareAllFieldsButton.addSelectionListener(
        new ViewModeListener(this, compareFieldsComp, ignoredFieldsComp, compareTabComp));
    compareSpecifiedButton.addSelectionListener(
        new FirstCheckboxListener(this, compareTabComp, compareFieldsComp, ignoredFieldsComp));
    compareAllExceptIgnoredButton.addSelectionListener(
        new SecondCheckboxListener(this, compareTabComp, compareFieldsComp, ignoredFieldsComp));

    // initialize selected mode
    compareAllFieldsButton.setSelection(comparisonConfig.getCompareMode() == ComparisonMode.ALL_FIELDS);
    compareSpecifiedButton.setSelection(
        comparisonConfig.getCompareMode() == ComparisonMode.SPECIFIC_FIELDS);
    compareAllExceptIgnoredButton.setSelection(
        comparisonConfig.getCompareMode() == ComparisonMode.IGNORE_FIELDS);
    if (compareSpecifiedButton.getSelection()) {
      this.showSpecificFieldsMode(compareTabComp, compareFieldsComp, ignoredFieldsComp);
    } else if (compareAllExceptIgnoredButton.getSelection()) {
      this.showIgnoredFieldsMode(compareTabComp, compareFieldsComp, ignoredFieldsComp);
    }

    compareTab.setControl(compareTabComp);
  }

  /**
   * Builds the two-column compare table: the field name, edited with field-name completion, and a
   * "Match on" path option with its own editing support.
   */
  private void createCompareFieldsSection(Composite parent) {
    // comparison fields table
    Composite compareFieldsComp2 = new Composite(parent, SWT.NONE);
    compareFieldsComp2.setLayoutData(
        GridDataBuilder.fillDefaults().grab(true, true).indent(15, 0).create());

    compareFieldsTable =
        new Table(compareFieldsComp2, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    compareFieldsTable.setHeaderVisible(true);
    compareFieldsTable.setLinesVisible(true);
    TableColumn col = new TableColumn(compareFieldsTable, SWT.NONE);
    col.setText("Compare Field");
    TableColumn col2 = new TableColumn(compareFieldsTable, SWT.NONE);
    col2.setText("Match on");
    TableColumnLayout tableColLayout = new TableColumnLayout();
    // Weights 5 and 2 split the width 5/7 and 2/7; a 700-pixel table gives 500 pixels to the name
    // and 200 to the option.
    tableColLayout.setColumnData(col, new ColumnWeightData(5));
    tableColLayout.setColumnData(col2, new ColumnWeightData(2));
    compareFieldsComp2.setLayout(tableColLayout);

    compareFieldsViewer = new ActionTableViewer(compareFieldsTable);
    TableViewerColumn tableViewerColumn1 = new TableViewerColumn(compareFieldsViewer, col);
    TableViewerColumn tableViewerColumn2 = new TableViewerColumn(compareFieldsViewer, col2);
    tableViewerColumn1.setLabelProvider(new FieldNameLabelProvider2(this));
    tableViewerColumn2.setLabelProvider(new ValueLabelProvider3(this));

    compareFieldsEditingSupport = new FieldEditingSupport2(compareFieldsViewer);
    // Same completion loading as for the match table; setCompletionProvider reloads it later.
    compareFieldsEditingSupport.loadFieldNames(completionProvider);
    tableViewerColumn1.setEditingSupport(compareFieldsEditingSupport);
    tableViewerColumn2.setEditingSupport(new PathOptionEditingSupport(compareFieldsViewer));

    TableViewerFocusCellManager focusCellManager =
        new TableViewerFocusCellManager(compareFieldsViewer, new CellFocusStrategy(
            compareFieldsViewer));
    compareFieldsViewer.setFocusCellManager(focusCellManager);

    ActivationStrategy activation = new ActivationStrategy(compareFieldsViewer);

    // configure cell editor activation and tabbing
    TableViewerEditor.create(
        compareFieldsViewer,
        focusCellManager,
        activation,
        ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

    // The content provider is set before setInput so the viewer can read compareFields as soon as
    // the input is assigned.
    compareFieldsViewer.setContentProvider(new ValueFormatter(this));
    compareFieldsViewer.setInput(compareFields);

    compareFieldsTable.addMouseListener(new DoubleClickListener(this));

    // create popup menu
    Menu menu = new Menu(compareFieldsTable);
    compareFieldsTable.setMenu(menu);
    menu.addMenuListener(new AddRemoveMenu(this, menu));

    // add remove key listener
    compareFieldsTable.addKeyListener(new RemoveKeyPress(this));
  }

  /**
   * Builds the ignored-fields table like the compare table, with its own label providers, content
   * provider, menu and key listener, backed by ignoredFields.
   */
  private void createIgnoredFieldsSection(Composite parent) {
    // ignored fields table
    Composite fieldsComp2 = new Composite(parent, SWT.NONE);
    fieldsComp2.setLayoutData(
        GridDataBuilder.fillDefaults().grab(true, true).indent(15, 0).create());

    ignoredFieldsTable =
        new Table(fieldsComp2, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    ignoredFieldsTable.setHeaderVisible(true);
    ignoredFieldsTable.setLinesVisible(true);
    TableColumn col = new TableColumn(ignoredFieldsTable, SWT.NONE);
    col.setText("Ignored Field");
    TableColumn col2 = new TableColumn(ignoredFieldsTable, SWT.NONE);
    col2.setText("Match on");
    TableColumnLayout tableColLayout = new TableColumnLayout();
    tableColLayout.setColumnData(col, new ColumnWeightData(5));
    tableColLayout.setColumnData(col2, new ColumnWeightData(2));
    fieldsComp2.setLayout(tableColLayout);

    ignoredFieldsViewer = new ActionTableViewer(ignoredFieldsTable);
    TableViewerColumn tableViewerColumn1 = new TableViewerColumn(ignoredFieldsViewer, col);
    TableViewerColumn tableViewerColumn2 = new TableViewerColumn(ignoredFieldsViewer, col2);
    tableViewerColumn1.setLabelProvider(new FieldNameLabel(this));
    tableViewerColumn2.setLabelProvider(new OperatorLabel(this));
    ignoredFieldsEditingSupport = new FieldEditingSupport2(ignoredFieldsViewer);
    // Gets the completion provider as it is now and is updated by setCompletionProvider.
    ignoredFieldsEditingSupport.loadFieldNames(completionProvider);
    tableViewerColumn1.setEditingSupport(ignoredFieldsEditingSupport);
    tableViewerColumn2.setEditingSupport(new PathOptionEditingSupport(ignoredFieldsViewer));

    TableViewerFocusCellManager focusCellManager =
        new TableViewerFocusCellManager(ignoredFieldsViewer,
            new CellFocusStrategy(
                ignoredFieldsViewer));
    ignoredFieldsViewer.setFocusCellManager(focusCellManager);

    ActivationStrategy activation = new ActivationStrategy(ignoredFieldsViewer);

    // configure cell editor activation and tabbing
    TableViewerEditor.create(
        ignoredFieldsViewer,
        focusCellManager,
        activation,
        ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_CYCLE_IN_ROW);

    ignoredFieldsViewer.setContentProvider(new IgnoredFieldsContentProvider(this));
    ignoredFieldsViewer.setInput(ignoredFields);

    ignoredFieldsTable.addMouseListener(new EditDoubleClick(this));

    // create popup menu
    Menu menu = new Menu(ignoredFieldsTable);
    ignoredFieldsTable.setMenu(menu);
    menu.addMenuListener(new AddRemoveMenuTwo(this, menu));

    // add remove key listener
    ignoredFieldsTable.addKeyListener(new EditKeyPress(this));
  }

  /**
   * Expands the specified-fields section and collapses the ignored-fields section, which gets a 0
   * by 0 hint and is hidden, so it takes no room in the parent's grid.
   */
  final void showSpecificFieldsMode(
      Composite parent,
      Composite specificFieldsComposite,
      Composite ignoredFieldsComposite) {
    specificFieldsComposite.setLayoutData(
        GridDataBuilder.fillDefaults().grab(true, true).create());
    specificFieldsComposite.setVisible(true);
    ignoredFieldsComposite.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
    ignoredFieldsComposite.setVisible(false);
    // layout(true, true) discards cached sizes and lays out all descendants, so the new layout
    // data applies at once.
    parent.layout(true, true);
  }

  /**
   * Mirror of showSpecificFieldsMode: the ignored-fields section fills the space and the
   * specified-fields section collapses and hides.
   */
  final void showIgnoredFieldsMode(
      Composite parent,
      Composite specificFieldsComposite,
      Composite ignoredFieldsComposite) {
    ignoredFieldsComposite.setLayoutData(
        GridDataBuilder.fillDefaults().grab(true, true).create());
    ignoredFieldsComposite.setVisible(true);
    specificFieldsComposite.setLayoutData(
        GridDataBuilder.fillDefaults().align(SWT.LEFT, SWT.TOP).grab(false, false).hint(0, 0).create());
    specificFieldsComposite.setVisible(false);
    parent.layout(true, true);
  }

  /**
   * Adds an empty match field and opens its cell editor at once.
   */
  final void addMatchField() {
    // Focus moves to the table first; the list change runs later through asyncExec, after the
    // current event has been handled.
    this.matchFieldsTable.forceFocus();

    this.getShell().getDisplay().asyncExec(() -> {
      // Blank rows are removed before the new one is added, so repeated Add clicks leave at most
      // one empty row.
      removeBlankFields(matchFields);
      // Match fields start with PathMatchType.N_A, while new compare and ignored fields start with
      // ABSOLUTE_PATH.
      FieldSpec fs = new FieldSpec("", PathMatchType.N_A);
      matchFields.addRule(fs);
      matchFieldsViewer.refresh(true);
      matchFieldsViewer.setSelection(new StructuredSelection(""), true);
      // Column 0 is the field-name column, so the user types the name straight away.
      matchFieldsViewer.editElement(fs, 0);
    });
  }

  /**
   * Removes every selected row from matchFields, by object reference, then refreshes the table.
   */
  final void removeMatchFields() {
    TableItem[] selectedElements = matchFieldsViewer.getTable().getSelection();
    // Returns without change when nothing is selected or the first selected row's data is not a
    // FieldSpec; only the first row's data type is checked.
    if (selectedElements == null
        || selectedElements.length == 0
        || !(selectedElements[0].getData() instanceof FieldSpec)) {
      return;
    }
    for (TableItem item : selectedElements) {
      matchFields.removeRuleRef(item.getData());
    }
    matchFieldsViewer.refresh(true);
  }

  /**
   * Same deferred add-and-edit steps as addMatchField, for the compare table, with ABSOLUTE_PATH
   * as the starting path option.
   */
  final void addCompareField() {
    this.compareFieldsTable.forceFocus();

    this.getShell().getDisplay().asyncExec(() -> {
      removeBlankFields(compareFields);
      FieldSpec fs = new FieldSpec("", PathMatchType.ABSOLUTE_PATH);
      compareFields.addRule(fs);
      compareFieldsViewer.refresh(true);
      compareFieldsViewer.setSelection(new StructuredSelection(""), true);
      compareFieldsViewer.editElement(fs, 0);
    });
  }

  /**
   * Same removal steps as removeMatchFields, for compareFields and its viewer.
   */
  final void removeCompareFields() {
    TableItem[] selectedElements = compareFieldsViewer.getTable().getSelection();
    if (selectedElements == null
        || selectedElements.length == 0
        || !(selectedElements[0].getData() instanceof FieldSpec)) {
      return;
    }
    for (TableItem item : selectedElements) {
      compareFields.removeRuleRef(item.getData());
    }
    compareFieldsViewer.refresh(true);
  }

  /**
   * Same deferred add-and-edit steps, for the ignored-fields table.
   */
  final void addIgnoredField() {
    this.ignoredFieldsTable.forceFocus();

    this.getShell().getDisplay().asyncExec(() -> {
      removeBlankFields(this.ignoredFields);
      FieldSpec fs = new FieldSpec("", PathMatchType.ABSOLUTE_PATH);
      this.ignoredFields.addRule(fs);
      this.ignoredFieldsViewer.refresh(true);
      this.ignoredFieldsViewer.setSelection(new StructuredSelection(""), true);
      this.ignoredFieldsViewer.editElement(fs, 0);
    });
  }

  /**
   * Same removal steps, for ignoredFields.
   */
  final void removeIgnoredFields() {
    TableItem[] selectedElements = this.ignoredFieldsViewer.getTable().getSelection();
    if (selectedElements == null
        || selectedElements.length == 0
        || !(selectedElements[0].getData() instanceof FieldSpec)) {
      return;
    }
    for (TableItem item : selectedElements) {
      this.ignoredFields.removeRuleRef(item.getData());
    }
    this.ignoredFieldsViewer.refresh(true);
  }

  /**
   * Copies filter queries and collection names from the config into widgets created in
   * createDialogArea, so it needs those widgets to exist.
   */
  @Override
  protected void refresh() {
    // The shared editor is filled with the source query; when the two queries differ, the checkbox
    // starts cleared and the separate editors are shown instead.
    filterText.setText(comparisonConfig.getSourceConfig().getFilterQuery());
    sourceFilterText.setText(comparisonConfig.getSourceConfig().getFilterQuery());
    targetFilterText.setText(comparisonConfig.getTargetConfig().getFilterQuery());
    // Shows "database.collection (connection name)", for example "sales.orders (local)".
    sourceLabel.setText(
        comparisonConfig.getSourceConfig().getDatabaseName()
            + "."
            + comparisonConfig.getSourceConfig().getCollectionName()
            + " ("
            + comparisonConfig.getSourceConfig().getConnectionInfo().getName()
            + ")");
    targetLabel.setText(
        comparisonConfig.getTargetConfig().getDatabaseName()
            + "."
            + comparisonConfig.getTargetConfig().getCollectionName()
            + " ("
            + comparisonConfig.getTargetConfig().getConnectionInfo().getName()
            + ")");
  }

  /**
   * Removes null entries and entries whose fieldName is null or empty, keeping the order of the
   * rest.
   */
  private static void removeBlankFields(FieldList fields) {
    int i = 0;
    // i only advances when an entry is kept, because remove(i) moves the next entry into slot i;
    // for [a, "", null, b] the steps are keep a, remove "", remove null, keep b, leaving [a, b].
    while (i < fields.size()) {
      FieldSpec fs = fields.get(i);
      if (fs == null) {
        fields.remove(i);
      } else if (Strings.isNullOrEmpty(fs.fieldName)) {
        fields.remove(i);
      } else {
        i++;
      }
    }
  }

  /**
   * Validates the input and writes it into the config; on any failure it shows a message, selects
   * the tab concerned and returns with the dialog still open.
   */
  @Override
  protected void okPressed() {

    // On macOS focus is moved through each table, taking it away from any open cell editor before
    // the deferred block reads the field lists.
    if (Platform2.isMac()) {
      matchFieldsTable.forceFocus();
      compareFieldsTable.forceFocus();
      ignoredFieldsTable.forceFocus();
    }
    // Everything else runs later on the UI thread; each early return below skips super.okPressed,
    // so the dialog stays open.
    getShell()
        .getDisplay()
        .asyncExec(
            () -> {
              removeBlankFields(matchFields);
              removeBlankFields(compareFields);
              removeBlankFields(ignoredFields);

              // verify filter JSON
              if (sameFilterButton.getSelection()) {
                try {
                  jsonParser.parse(filterText.getText());
                } catch (JsonParseException ex) {
                  Dialogs.openInformation(
                      getShell(),
                      "JSON Validation",
                      "Filter query contains invalid JSON:\n"
                          + ex.getMessage()
                          + " at line "
                          + ex.getLine()
                          + ", col "
                          + ex.getColumn());
                  // Tab 2 is the Filter tab; the caret is placed at the parser's error position in
                  // the editor that failed.
                  tabFolder.setSelection(2);
                  filterText.setSelection(ex.getPosition(), ex.getPosition());
                  filterText.setFocus();
                  return;
                }
              } else {
                try {
                  jsonParser.parse(sourceFilterText.getText());
                } catch (JsonParseException ex) {
                  Dialogs.openInformation(
                      getShell(),
                      "JSON Validation",
                      "Source filter query contains invalid JSON:\n"
                          + ex.getMessage()
                          + " at line "
                          + ex.getLine()
                          + ", col "
                          + ex.getColumn());
                  tabFolder.setSelection(2);
                  sourceFilterText.setSelection(ex.getPosition(), ex.getPosition());
                  sourceFilterText.setFocus();
                  return;
                }
                try {
                  jsonParser.parse(targetFilterText.getText());
                } catch (JsonParseException ex) {
                  Dialogs.openInformation(
                      getShell(),
                      "JSON Validation",
                      "Target filter query contains invalid JSON:\n"
                          + ex.getMessage()
                          + " at line "
                          + ex.getLine()
                          + ", col "
                          + ex.getColumn());
                  tabFolder.setSelection(2);
                  targetFilterText.setSelection(ex.getPosition(), ex.getPosition());
                  targetFilterText.setFocus();
                  return;
                }
              }

              // verify that match fields are set
              if (!matchOnIdButton.getSelection() && matchFields.isEmpty()) {
                Dialogs.openInformation(
                    getShell(), "Match Fields", "Please fill out empty match fields.");
                // Tab 0 is the Match On tab.
                tabFolder.setSelection(0);
                return;
              }

              // Match settings are written before the compare-mode checks, so if one of those
              // checks returns early, the config already holds the new match settings.
              comparisonConfig.setMatchOnId(matchOnIdButton.getSelection());
              comparisonConfig.setMatchFields(matchFields);
              if (compareAllFieldsButton.getSelection()) {
                comparisonConfig.setCompareMode(ComparisonMode.ALL_FIELDS);
              } else if (compareSpecifiedButton.getSelection()) {
                // In specified-fields mode at least one named compare field must remain; tab 1 is
                // the Compare tab.
                if (compareFields.isEmpty()) {
                  Dialogs.openInformation(
                      getShell(),
                      "Comparison Fields",
                      "Please fill out empty comparison fields.");
                  tabFolder.setSelection(1);
                  return;
                }
                comparisonConfig.setCompareMode(ComparisonMode.SPECIFIC_FIELDS);
              } else if (compareAllExceptIgnoredButton.getSelection()) {
                // Ignore mode likewise needs at least one named ignored field.
                if (ignoredFields.isEmpty()) {
                  Dialogs.openInformation(
                      getShell(),
                      "Ignored Fields",
                      "Please fill out empty ignored fields.");
                  tabFolder.setSelection(1);
                  return;
                }
                comparisonConfig.setCompareMode(ComparisonMode.IGNORE_FIELDS);
              }

              // Both lists are saved whatever the mode, so entries survive a later switch back to
              // that mode.
              comparisonConfig.setComparisonFields(compareFields);
              comparisonConfig.setIgnoredFields(ignoredFields);

              // With the shared filter, the same text is saved for source and target, which makes
              // the checkbox start checked next time.
              if (sameFilterButton.getSelection()) {
                comparisonConfig.getSourceConfig().setFilterQuery(filterText.getText());
                comparisonConfig.getTargetConfig().setFilterQuery(filterText.getText());
              } else {
                comparisonConfig.getSourceConfig().setFilterQuery(sourceFilterText.getText());
                comparisonConfig.getTargetConfig().setFilterQuery(targetFilterText.getText());
              }

              try {
                // Empty, non-numeric or out-of-int-range text such as "2,000" throws
                // NumberFormatException and leaves the old batch size; any parsed int, zero or
                // negative included, is stored as is.
                comparisonConfig.setBatchSize(Integer.parseInt(batchSizeText.getText()));
              } catch (NumberFormatException ex) {
                // do nothing
              }

              comparisonConfig.setNumbersEqual(treatNumbersEqualButton.getSelection());

              // Reached only after every check has passed; the inherited okPressed closes the
              // dialog with the OK return code.
              ComparisonConfigDialog.super.okPressed();
            });
  }

  /**
   * Stores the provider for editing supports created later and pushes it now to each one that
   * already exists; the null checks cover calls made before createDialogArea.
   */
  public void setCompletionProvider(DocumentNode completionProvider) {
    this.completionProvider = completionProvider;
    if (matchFieldsEditingSupport != null) {
      matchFieldsEditingSupport.loadFieldNames(completionProvider);
    }
    if (compareFieldsEditingSupport != null) {
      compareFieldsEditingSupport.loadFieldNames(completionProvider);
    }
    if (ignoredFieldsEditingSupport != null) {
      ignoredFieldsEditingSupport.loadFieldNames(completionProvider);
    }
  }
}
