/*
 * Read-only document view for server status results, built on StatusComposite. The constructor
 * stores the optional database and collection names, then buildLayout creates the info panel, a
 * title label and a ResultController that fills the remaining space, and wires tree listeners and
 * the header. The context menu offers Refresh plus copy actions chosen by the permissions passed
 * in. Every editing callback below does nothing and the view-switch methods return false, so a
 * shown document can only be viewed, refreshed and copied.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class ServerStatusBaseView extends StatusComposite {

    /**
     * Supplies the backend used for menu actions and receives updateShell calls after each
     * refreshView.
     */
    protected final AppWindow connection4;
    protected Label titleLabel;

    public ServerStatusBaseView(Composite parent, AppWindow connection, ServerConnection connectionModel) {
        // A server-wide view, tied to no database or collection.
        this(parent, connection, connectionModel, null, null);
    }

    public ServerStatusBaseView(Composite parent, AppWindow connection, ServerConnection connectionModel, String databaseName, String collectionName) {
        super(parent, SWT.NONE, connection.backend, connectionModel);
        this.database = databaseName;
        this.collection = collectionName;
        // Must be assigned before buildLayout, which reads connection4.backend to get the menu
        // actions.
        this.connection4 = connection;
        buildLayout();
    }

    protected void buildLayout() {
        // One column with zero spacing and margins, so the status panel and result controller
        // stack vertically edge to edge.
        this.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false)
                .setSpacing(0,0).setMargins(0,0).setMarginsAll(0,0,0,0).create());
        createInfoPanel();
        Composite statusPanel = new Composite(this, SWT.NONE);
        statusPanel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false).create());
        statusPanel.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false)
                .setMargins(0,5).setMarginsAll(0,0,0,0).create());
        this.titleLabel = new Label(statusPanel, SWT.NONE);
        // Added to this composite after statusPanel, so the grid places it below the title and its
        // grab settings give it all remaining space.
        this.resultController = new ResultController(this, this, this.jsonFormatter,
                null, this.connection4.backend.getMenuActions());
        resultController.init(true);
        resultController.addFocusAdapter(comboFocusAdapter);
        resultController.setLayoutData(GridDataBuilder.defaults()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setSpan(1, 1)
                .setGrab(true, true)
                .create());
        // Needs resultController to exist, so it runs after the controller is created and
        // initialised.
        attachTreeListeners();
        createHeader(this);
    }

    @Override
    public void refreshView() {
        super.refreshView();
        connection4.updateShell(getShell());
    }

    @Override
    protected void buildMenuItems(Menu m, DocumentPermissions permissions) {
        ActionMenuItem refreshItem = new ActionMenuItem(m, SWT.PUSH);
        refreshItem.setText("Refresh View");
        refreshItem.setAccelerator(SWT.MOD1 + 'R');
        refreshItem.setImage(blankImage);
        refreshItem.setEnabled(permissions.getAllowCopy());
        refreshItem.addSelectionListener(new RefreshMenuListener3(this));
        new MenuItem(m, SWT.SEPARATOR);
        // The menu has three possible shapes. With tag permission it has four copy entries: text,
        // value, field and document. With only move permission it has two copy entries. With
        // neither, only Refresh and the separator remain.
        if (permissions.getAllowTag()) {
            ActionMenuItem selectionAsText = new ActionMenuItem(m, SWT.PUSH);
            selectionAsText.setText("Copy Value As Text");
            selectionAsText.setAccelerator(SWT.MOD1 + 'C');
            selectionAsText.setImage(copyImage);
            selectionAsText.addSelectionListener(new CopyTextMenuListener(this));
            ActionMenuItem copyValue = new ActionMenuItem(m, SWT.PUSH);
            copyValue.setText("Copy Value");
            // Accelerators within this branch differ: MOD1+C, Shift+Alt+C, MOD1+Alt+C and
            // Shift+MOD1+C, where MOD1 is the platform's primary modifier.
            copyValue.setAccelerator(SWT.SHIFT + SWT.ALT + 'C');
            copyValue.setImage(blankImage);
            copyValue.addSelectionListener(new CopyValueMenuListener2(this));
            ActionMenuItem copyItem = new ActionMenuItem(m, SWT.PUSH);
            copyItem.setText("Copy Field");
            copyItem.setAccelerator(SWT.MOD1 + SWT.ALT + 'C');
            copyItem.setImage(blankImage);
            copyItem.addSelectionListener(new FieldChoiceListener(this));
            ActionMenuItem copyAll = new ActionMenuItem(m, SWT.PUSH);
            copyAll.setText("Copy Document");
            copyAll.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
            copyAll.setImage(copyMultipleImage);
            copyAll.addSelectionListener(new ActionSelectionListener3(this));
        } else if (permissions.getAllowMove()) {
            ActionMenuItem selectionAsText = new ActionMenuItem(m, SWT.PUSH);
            selectionAsText.setText("Copy Selected Items");
            selectionAsText.setAccelerator(SWT.MOD1 + 'C');
            selectionAsText.setImage(copyImage);
            selectionAsText.addSelectionListener(new FieldChoiceListenerTwo(this));
            ActionMenuItem copyAll = new ActionMenuItem(m, SWT.PUSH);
            copyAll.setText("Copy Selected Documents");
            copyAll.setAccelerator(SWT.SHIFT + SWT.MOD1 + 'C');
            copyAll.setImage(copyMultipleImage);
            copyAll.addSelectionListener(new ActionSelectionListenerTwo(this));
        }
    }

    @Override
    public void onDocumentShown(QueryResult result, boolean isFresh) {
        // Clears the previous document and sets both the view context and the result's key to null
        // before the superclass fills the controls.
        this.clearResults();
        setContext((QueryFetch) null);
        result.setKey((QueryFetch) null);
        // Now fill controls with document
        super.onDocumentShown(result, isFresh);
    }

    /**
     * This and the following no-op overrides disable editing, inserting, deleting, pasting and
     * selection handling for this view.
     */
    @Override
    public void updateDocuments(boolean includeFiltered) {
        // Do nothing
    }

    @Override
    public void removeDocuments(boolean includeFiltered) {
        // Do nothing
    }

    @Override
    public void insertFieldWithValue(Field2 parent, List path, int pos, String fieldName, BsonType type, Object value, DocumentScope scope) {
        // Do Nothing
    }

    @Override
    public void renameField(Field2 field, String newValue) {
        // Do Nothing
    }

    @Override
    public void setFieldValue(Field2 field, BsonType type, Object input) {
        // Do Nothing
    }

    @Override
    public void refreshSelectedDocument() {
        // Do Nothing
    }

    @Override
    public void onEditFinished() {
        // Do Nothing
    }

    @Override
    public void insertDocument() {
        // Do Nothing
    }

    @Override
    public void deleteDocument() {
        // Do Nothing
    }

    @Override
    public void addField() {
        // Do Nothing
    }

    @Override
    public void renameSelectedField() {
        // Do Nothing
    }

    @Override
    public void removeSelected() {
        // Do Nothing
    }

    @Override
    public void removeSelectedItems() {
        // Do Nothing
    }

    @Override
    public void pasteDocuments() {
        // Do Nothing
    }

    @Override
    public void editValue() {
        // Do Nothing
    }

    @Override
    public void editDocument() {
        // Do Nothing
    }

    @Override
    public void addNestedField() {
        // Do Nothing
    }

    @Override
    public void addElement() {
        // Do Nothing
    }

    @Override
    public void addTableColumn() {
        // Do Nothing
    }

    @Override
    public void selectionChanged() {
        // Do Nothing
    }

    @Override
    public boolean switchToTreeView() {
        // Don't allow regular switch
        return false;
    }

    @Override
    public boolean switchToTableView() {
        // Don't allow regular switch
        return false;
    }

    @Override
    public boolean switchToJsonView() {
        // Don't allow regular switch
        return false;
    }
}
