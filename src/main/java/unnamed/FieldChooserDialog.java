/*
 * Lets the user build an ordered list of Field2 values across two trees. The left tree shows the
 * fieldSource root. Fields picked from it, typed in manually or added in bulk are appended to
 * selectedFields, which the right tree displays. After every change to selectedFields the list is
 * handed back to chosenViewer as input so the right tree redraws. The widgets exist only after
 * createDialogArea runs, and the package-private final methods are reached through listener
 * objects that hold this dialog, such as MoveDownListener and RemoveButtonListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Allows the user to choose one or more fields from a data source.
 */
public class FieldChooserDialog extends BaseDialog {

    // region FIELDS

    protected List<Field2> selectedFields = new ArrayList<>();
    /**
     * Source for the discovered tree. It may be null, and refresh then clears that tree, but
     * addDiscoveredFields and addAllFields dereference it.
     */
    protected DocumentNode fieldSource;
    protected Text manualFieldText;
    protected Label discoveredLabel;

    /**
     * Stays null until createDiscoveredPane runs; setFieldSource checks this before touching the
     * viewer.
     */
    protected Tree discoveredTree = null;
    protected TreeViewer discoveredViewer = null;

    protected Tree chosenTree;
    protected TreeViewer chosenViewer;

    // endregion

    // region CONSTRUCTORS

    /**
     * Initializes a new {@link FieldChooserDialog} instance.
     *
     * @param parentShell A parent shell instance.
     */
    public FieldChooserDialog(Shell parentShell, DocumentNode fieldSource) {

        super(parentShell);

        // Configure our instance.
        this.setTitle("Choose Fields");
        this.fieldSource = fieldSource;
    }

    // endregion

    // region BUTTONS

    @Override
    protected Control createDialogArea(Composite parent) {

        // Create our content area and give it a layout.
        Composite container = (Composite)super.createDialogArea(parent);
        // The container fills and grabs in both directions with a 600 by 300 size hint, so both
        // panes stretch with the dialog.
        container.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setHints(600, 300)
                        .setGrab(true, true)
                        .create());
        // Two columns with 10-pixel margins: the two labels take the first row, and the discovered
        // and chosen panes sit side by side in the second.
        GridLayout containerLayout = GridLayoutBuilder.
                defaultSpacing()
                .setColumns(2)
                .setMargins(10, 10)
                .create();
        container.setLayout(containerLayout);

        // Order matters because a grid layout fills its cells in the order children are created,
        // so reordering these calls would move labels and panes into other cells.
        this.createLabels(container);
        this.createDiscoveredPane(container);
        this.createChosenPane(container);
        this.createManualEntry(container);

        // Return our content area.
        return container;
    }

    protected void createLabels(Composite parent) {
        this.discoveredLabel = new Label(parent, SWT.NONE);
        this.discoveredLabel.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(false, false)
                        .create());
        // Kept as a field, unlike the chosen label, so the discovered label can be reached after
        // creation.
        this.discoveredLabel.setText("Discovered Fields:");

        Label label = new Label(parent, SWT.NONE);
        label.setText("Chosen Fields:");
    }

    protected Composite createDiscoveredPane(Composite parent) {

        Composite toolContainer = new Composite(parent, SWT.NONE);
        toolContainer.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .create());
        // Two columns: the tree host on the left and the arrow pane to its right.
        GridLayout toolContainerLayout = PopupHelper.createGridLayout(2);
        toolContainer.setLayout(toolContainerLayout);

        // Create our container control.
        Composite treeHost = new Composite(toolContainer, SWT.NONE);
        // The tree gets its own host composite because TreeColumnLayout must be the layout of the
        // tree's direct parent, where it sizes the columns.
        treeHost.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .create());

        // Create the tree for storing the discovered fields.
        discoveredTree = new Tree(treeHost, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);

        // Tree lines are only shown on non-Windows platforms.
        if (!Platform2.isWindows())
            discoveredTree.setLinesVisible(true);
        else
            discoveredTree.setLinesVisible(false);
        TreeColumn column = new TreeColumn(discoveredTree, SWT.NONE);
        column.setText("Fields");
        TreeColumnLayout layout = new TreeColumnLayout();
        // With only one column, the weight makes that column take the host's full width.
        layout.setColumnData(column, new ColumnWeightData(20));
        treeHost.setLayout(layout);

        // The viewer wraps the tree created above, so items and selection are shared between
        // viewer and tree.
        discoveredViewer = new TreeViewer(discoveredTree);
        TreeViewerColumn viewerColumn = new TreeViewerColumn(discoveredViewer, column);

        // Configure the tree viewer.
        ContentProvider contentProvider = new ContentProvider();
        contentProvider.setExpandable(true);
        discoveredViewer.setContentProvider(contentProvider);
        viewerColumn.setLabelProvider(new FieldLabelProvider2(this));
        discoveredTree.addMouseListener(new DoubleClickListener5(this));
        discoveredTree.addKeyListener(new KeyboardShortcutListener2(this));
        discoveredTree.setFocus();


        // Add our arrow pane.
        Composite arrowPane = new Composite(toolContainer, SWT.NONE);
        // The arrow pane grabs vertical space and centres itself between the two trees.
        arrowPane.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(false, true)
                .create());
        arrowPane.setLayout(PopupHelper.createGridLayout(1));

        Button button = new Button(arrowPane, SWT.PUSH);
        button.setText(" > ");
        button.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.BOTTOM)
                .setGrab(false, false)
                .create());
        // Each listener receives this dialog so it can call back into the dialog's methods.
        button.addSelectionListener(new ActionSelectionListener4(this));

        Button button2 = new Button(arrowPane, SWT.PUSH);
        button2.setText(">>");
        button2.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(false, false)
                .create());
        button2.addSelectionListener(new AddFieldsMenuListener(this, button2));

        return toolContainer;
    }

    /**
     * Creates the pane for managing the chosen fields.
     *
     * @param parent The parent of our composite.
     */
    protected Composite createChosenPane(Composite parent) {

        // Create our external composite.
        Composite chosenContainer = new Composite(parent, SWT.NONE);
        chosenContainer.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, true)
                        .create());
        // Two columns: the tree host on the left and a stack of three buttons on the right.
        GridLayout containerLayout = GridLayoutBuilder.
                defaultSpacing()
                .setColumns(2)
                .create();
        chosenContainer.setLayout(containerLayout);

        // Create our container control.
        Composite treeHost = new Composite(chosenContainer, SWT.NONE);
        // The host spans three rows so the three buttons stack beside the tree. The first button
        // aligns to the bottom of a grabbing row and the last to the top of another, which keeps
        // the three together near the vertical middle.
        treeHost.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setSpan(1, 3)
                        .setGrab(true, true)
                        .create());

        // Create the tree for storing the chosen fields.
        chosenTree = new Tree(treeHost, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        // The single column needs no header; the "Chosen Fields:" label above serves as the title.
        chosenTree.setHeaderVisible(false);

        // Tree lines are only shown on non-Windows platforms.
        if (!Platform2.isWindows())
            chosenTree.setLinesVisible(true);
        else
            chosenTree.setLinesVisible(false);
        // The key listener receives this dialog so it can act on the chosen tree.
        chosenTree.addKeyListener(new TableKeyListener2(this));
        TreeColumn column = new TreeColumn(chosenTree, SWT.NONE);
        column.setText("Field");
        TreeColumnLayout layout = new TreeColumnLayout();
        layout.setColumnData(column, new ColumnWeightData(20));
        treeHost.setLayout(layout);

        chosenViewer = new TreeViewer(chosenTree);
        TreeViewerColumn viewerColumn = new TreeViewerColumn(chosenViewer, column);

        // We use a custom label provider for the chosen fields.
        chosenViewer.setLabelProvider(new NameLabelProvider6(this));

        // We use a custom content provider for the chosen fields.
        chosenViewer.setContentProvider(new ChosenContentProvider(this));


        // Add our order buttons.
        Button moveButton = new Button(chosenContainer, SWT.PUSH);
        moveButton.setText("\u2191");
        moveButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.BOTTOM)
                .setGrab(false, true)
                .create());
        moveButton.addSelectionListener(new RefreshSelectionListener8(this));

        Button removeButton = new Button(chosenContainer, SWT.PUSH);
        removeButton.setText(" \u2715 ");
        removeButton.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(false, false)
                .create());
        removeButton.addSelectionListener(new RemoveButtonListener(this));

        Button button = new Button(chosenContainer, SWT.PUSH);
        button.setText("\u2193");
        button.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.TOP)
                .setGrab(false, true)
                .create());
        // This listener calls moveFieldDown.
        button.addSelectionListener(new MoveDownListener(this));

        return treeHost;
    }

    private void createManualEntry(Composite container) {

        Composite manualEntryContainer = new Composite(container, SWT.NONE);
        // The manual-entry row fills horizontally but not vertically, sitting below both panes.
        manualEntryContainer.setLayoutData(
                GridDataBuilder
                        .defaults()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setSpan(3, 1)
                        .setGrab(true, false)
                        .create());
        manualEntryContainer.setLayout(
                GridLayoutBuilder
                        .defaultSpacing()
                        .setColumns(3)
                        .setMarginsAll(0, 0, 16, 0)
                        .setMargins(0, 0)
                        .create());

        Label label = new Label(manualEntryContainer, SWT.NONE);
        label.setText("Add a field manually: ");

        manualFieldText = new Text(manualEntryContainer, SWT.BORDER);
        manualFieldText.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.CENTER)
                .setGrab(true, false)
                .create());
        // Both the key listener and the Add button receive this dialog to submit the typed text.
        manualFieldText.addKeyListener(new SubmitKeyListener3(this));

        Button button = new Button(manualEntryContainer, SWT.PUSH);
        button.setText("Add");
        button.addSelectionListener(new SubmitSelectionListener(this));
    }

    // endregion


    // region LISTENERS

    @Override
    protected void refresh() {

        // If we have fields, populate the tree.
        discoveredViewer.setInput(fieldSource == null ? null : fieldSource.getRoot());
        // Rebinding the same list instance and then refreshing with label updates makes both trees
        // reread their contents.
        chosenViewer.setInput(selectedFields);
        chosenViewer.refresh(true);
        discoveredViewer.refresh(true);
    }

    /**
     * Whitespace-only text is ignored, but the untrimmed text becomes the name, so " a " is added
     * with its spaces. The field gets type BsonType.UNKNOWN, and the text is not checked against
     * existing fields.
     */
    final void addManualField() {

        if (manualFieldText.getText().trim().isEmpty())
            return;

        // Add the field to the chosen fields.
        Field2 field = new Field2(manualFieldText.getText(), BsonType.UNKNOWN);
        selectedFields.add(field);
        // Rebinding the input makes the chosen tree contain the new field before it is selected
        // and scrolled into view.
        chosenViewer.setInput(selectedFields);

        // Select the field we added.
        chosenViewer.setSelection(new StructuredSelection(field), true);
    }

    /**
     * Copies each selected left-tree row whose data is a Field2 into selectedFields, in selection
     * order. Rows with other data are skipped, and a field already chosen is appended again.
     */
    final void addSelectedFields() {

        // If nothing is selected, there is nothing to do.
        TreeItem[] items = discoveredTree.getSelection();
        if (items == null || items.length == 0)
            return;

        // Add the fields to the selection list.
        for (TreeItem item : items) {
            if (item.getData() instanceof Field2) {
                Field2 f = (Field2)item.getData();
                selectedFields.add(f);
            }
        }

        // Push the selected fields onto the chosen viewer.
        chosenViewer.setInput(selectedFields);
        // Refreshing with label updates redraws rows whose list positions are unchanged.
        chosenViewer.refresh(true);
    }

    /**
     * Appends every field that fieldSource reports for the given arrays flag after the existing
     * entries, keeping the reported order.
     */
    final void addDiscoveredFields(boolean arrays) {
        List<Field2> fields = fieldSource.getDiscoveredFields(arrays);
        for (Field2 field : fields) {
            selectedFields.add(field);
        }
        chosenViewer.setInput(selectedFields);
    }

    /**
     * Appends every field from fieldSource.getFields() after the existing entries.
     */
    final void addAllFields() {
        List<Field2> fields = fieldSource.getFields();
        for (Field2 field : fields) {
            selectedFields.add(field);
        }
        chosenViewer.setInput(selectedFields);
    }

    /**
     * List.remove(Object) drops the first element equal to each selected row's data, so one
     * element goes per selected row even when equal duplicates exist.
     */
    final void removeSelectedFields() {

        // Remove all the selected items.
        for (TreeItem item : chosenTree.getSelection()) {
            selectedFields.remove(item.getData());
        }
        chosenViewer.setInput(selectedFields);
    }

    /**
     * Gives the position in selectedFields of the first selected row's field. It matches by
     * identity (==) rather than equals, so it finds the first occurrence of that exact instance.
     * It returns -1 when nothing is selected or the instance is not in the list.
     */
    private int getSelectionIndex() {

        TreeItem[] items = chosenTree.getSelection();
        if (items == null || items.length == 0)
            return -1;
        Field2 data = (Field2) items[0].getData();

        int index = -1;
        for (int i = 0; i < selectedFields.size(); i++) {
            if (selectedFields.get(i) == data) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Example: with [a, b, c] and b selected, index 1 is removed and b is reinserted at 0, giving
     * [b, a, c]. No selection, or the first row, leaves the list unchanged.
     */
    final void moveFieldUp() {

        int index = this.getSelectionIndex();
        if (index < 0)
            return;
        if (index == 0)
            return;

        Field2 field = selectedFields.get(index);
        selectedFields.remove(index);
        selectedFields.add(index - 1, field);
        chosenViewer.setInput(selectedFields);
    }

    /**
     * Mirror of moveFieldUp: with [a, b, c] and b selected, b moves to index 2, giving [a, c, b].
     * The row at index size - 1 stays put.
     */
    final void moveFieldDown() {

        int index = this.getSelectionIndex();
        if (index < 0)
            return;

        if (index == selectedFields.size() - 1)
            return;

        Field2 field = selectedFields.get(index);
        selectedFields.remove(index);
        selectedFields.add(index + 1, field);
        chosenViewer.setInput(selectedFields);
    }

    // endregion

    // region METHODS

    public void setFieldNames(List<String> names) {
        // Replaces the chosen list with name-only fields of type BsonType.UNKNOWN. The chosen tree
        // is not rebound here, so the new names appear only once refresh runs.
        this.selectedFields.clear();
        for (String name : names) {
            this.selectedFields.add(new Field2(name, BsonType.UNKNOWN));
        }
    }

    public void setFieldSource(DocumentNode fieldSource) {
        this.fieldSource = fieldSource;

        // The tree exists only after the dialog area is built; before that the new source is
        // picked up by refresh.
        if (this.discoveredTree != null && !this.discoveredTree.isDisposed()) {
            this.discoveredViewer.setInput(fieldSource.getRoot());
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // The final true makes OK the default button, so Enter in the dialog triggers it.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    public List<Field2> getSelectedFields() {
        // Returns the live list, not a copy: changes the caller makes reach the dialog, and later
        // edits in the dialog change the caller's list.
        return this.selectedFields;
    }

    // endregion
}
