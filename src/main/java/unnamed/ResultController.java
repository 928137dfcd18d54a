/*
 * Hosts three presentations of one document list, a tree, a table and a JSON editor, stacked in a
 * single container so that only the top one is visible. configure must run first: it builds the
 * layout, creates all three views and picks the initial top view, and the methods that touch the
 * views depend on that. setDocuments hands the list to the tree and table at once, but to the JSON
 * view only while it is shown. Selection queries and focus are routed to whichever view is on top,
 * and the later methods offer the same operations under other names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

public class ResultController extends Composite {

    /**
     * The controller and formatter go to all three views when they are created, connection goes to
     * the tree and table, and settings goes only to the table.
     */
    protected ValueCodec2 formatter;
    protected CellEditorFactory connection;
    protected DocumentController controller;
    protected MenuActions settings;

    /**
     * The container and its stack layout are created by configure and are null until then.
     */
    protected Composite viewContainer = null;
    protected StackLayout stackLayout = null;
    /**
     * Holds the last list passed to setDocuments; it is null until one is set, and
     * documentListChanged does nothing while it is null.
     */
    protected DocumentList documents = null;

    /**
     * Set by configure and null before it runs.
     */
    protected DocumentTreeComposite treeView;
    protected TreeEditor tableView;
    protected MultiDocumentEditor jsonView;

    /**
     * Remembers the listener most recently passed to setFocusListener.
     */
    protected FocusListener focusListener = null;


    /**
     * Only stores the collaborators; no child widgets exist until configure is called.
     */
    public ResultController(Composite parent, DocumentController controller, ValueCodec2 formatter,
                            CellEditorFactory connection, MenuActions settings) {
        super(parent, SWT.NONE);
        this.controller = controller;
        this.formatter = formatter;
        this.connection = connection;
        this.settings = settings;
    }


    public void configure(boolean showImages, ExecutionContext mode) {
        // A single column with no spacing or margins, so the stacked container fills the whole
        // composite.
        this.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
                .setMarginsAll(0, 0, 0, 0).create());

        viewContainer = new Composite(this, SWT.NONE);
        viewContainer.setLayoutData(
                GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, true).create());
        // The StackLayout shows only its topControl; switching views reassigns topControl and lays
        // the container out again.
        stackLayout = new StackLayout();
        viewContainer.setLayout(stackLayout);

        // Creation goes through protected factory methods, so a subclass can supply its own view
        // types.
        treeView = createTreeView(viewContainer, showImages);
        tableView = createTableView(viewContainer, showImages);
        jsonView = createJsonView(viewContainer);

        // Tags the tree and the JSON text widget with component identifiers under a fixed data
        // key.
        treeView.getTree().setData("@@_3T_COMPONENT_ID_@@", "COLLECTION_VIEW_RESULTS_TREE_VIEW_TREE");
        jsonView.getEditor().getViewer().getTextWidget().setData("@@_3T_COMPONENT_ID_@@",
                "COLLECTION_VIEW_RESULTS_JSON_VIEW_EDITOR");

        // TABLE_VIEW and JSON_VIEW select those views; every other mode, TREE_VIEW included,
        // starts with the tree on top.
        switch (mode) {
        case TABLE_VIEW:
            stackLayout.topControl = tableView;
            break;

        case JSON_VIEW:
            stackLayout.topControl = jsonView;
            break;

        default:
            stackLayout.topControl = treeView;
            break;
        }
    }


    /**
     * Also applies the key-sorting flag to the tree and table and the import format to the JSON
     * view; these calls must follow the base configure, which creates the views.
     */
    public void configure(boolean showImages, ExecutionContext mode, boolean sortKeys, ImportFormat importFormat) {
        configure(showImages, mode);

        treeView.setSortKeys(sortKeys);
        tableView.setSortNames(sortKeys);
        jsonView.setFormat(importFormat);

        Logger.debug("init with " + importFormat);
    }


    /**
     * Builds a tree-first configuration; the no-argument init also turns images off.
     */
    public void init(boolean showImages) {
        configure(showImages, ExecutionContext.TREE_VIEW);
    }


    public void init() {
        init(false);
    }


    protected DocumentTreeComposite createTreeView(Composite parent, boolean showImages) {
        // Assigns the field directly as well as returning it.
        treeView = new DocumentTreeComposite(parent, controller, formatter, connection, showImages);
        return treeView;
    }


    protected TreeEditor createTableView(Composite parent, boolean showImages) {
        tableView = new TreeEditor(parent, controller, formatter, connection, showImages, settings);
        return tableView;
    }


    protected MultiDocumentEditor createJsonView(Composite parent) {
        return new MultiDocumentEditor(parent, SWT.NONE, controller, formatter);
    }


    public DocumentController getController() {
        return controller;
    }


    public void setController(DocumentController controller) {
        this.controller = controller;
    }


    public DocumentList getDocuments() {
        return documents;
    }


    /**
     * Needs configure to have run; the one listener is attached to the tree, the table and the
     * JSON editor, so a focus change in any of them reaches it.
     */
    public void setFocusListener(FocusListener listener) {
        focusListener = listener;
        treeView.addTreeFocusListener(focusListener);
        tableView.setFocusListener(listener);
        jsonView.addEditorFocusListener(listener);
    }


    /**
     * The list must not be null, because its first document is read right away for the table
     * decision.
     */
    public void setDocuments(DocumentList documentList) {
        documents = documentList;

        // update tree view
        treeView.setRootNode(documentList);

        // update table view
        if (documents.getDocument(0) instanceof WrapperValue) {
            // When the first entry is a WrapperValue, the table opens that value as an array;
            // otherwise the whole list becomes the table root.
            tableView.openArray((WrapperValue) documents.getDocument(0));
        } else {
            tableView.setRoot(documentList);
        }

        // update json view
        if (isJsonViewShown()) {
            // A hidden JSON view is skipped here; showJsonView reloads the current list whenever
            // that view is brought to the top.
            jsonView.loadDocuments(documentList, false);
        }
    }


    public DocumentTreeComposite getTreeView() {
        return treeView;
    }


    public TreeEditor getTableView() {
        return tableView;
    }


    public MultiDocumentEditor getJsonView() {
        return jsonView;
    }


    public boolean isTreeViewShown() {
        // A disposed view is never reported as shown, so during teardown the routing methods fall
        // through to their empty results.
        if (treeView.isDisposed()) {
            return false;
        }
        return stackLayout.topControl == treeView;
    }


    public boolean isTableViewShown() {
        if (tableView.isDisposed()) {
            return false;
        }
        return stackLayout.topControl == tableView;
    }


    public boolean isJsonViewShown() {
        if (jsonView.isDisposed()) {
            return false;
        }
        return stackLayout.topControl == jsonView;
    }


    public void showTreeView() {
        // Returns early when the tree is already on top, so controller.selectionChanged fires only
        // on an actual switch.
        if (isTreeViewShown()) {
            return;
        }
        stackLayout.topControl = treeView;
        // Only the switch to the tree moves keyboard focus; the table and JSON switches leave
        // focus where it is.
        treeView.getTree().setFocus();
        viewContainer.layout(true);
        // The controller is notified after the new view is on top, so any selection query it makes
        // in response is routed to that view.
        controller.selectionChanged();
    }


    public void showTableView() {
        if (isTableViewShown()) {
            return;
        }
        stackLayout.topControl = tableView;
        viewContainer.layout(true);
        controller.selectionChanged();
    }


    public void showJsonView() {
        if (isJsonViewShown()) {
            return;
        }
        // Loads the documents before making the view visible, because setDocuments skipped the
        // JSON view while it was hidden.
        jsonView.loadDocuments(documents, true);
        stackLayout.topControl = jsonView;
        viewContainer.layout(true);
        controller.selectionChanged();
    }


    /**
     * Refresh document in tree, table and json view.
     * 
     * @param oldDoc Old document
     * @param newDoc New document
     */
    public void replaceDocument(DocumentNode oldDoc, DocumentNode newDoc) {
        // A negative index means oldDoc is not in the list; the user then sees an error and no
        // view is changed. Replacing the third document gives index 2, and only that slot is
        // overwritten.
        int index = documents.indexOfDocument(oldDoc);
        if (index < 0) {
            Dialogs.showError(getShell(), "Refresh error", "Failed to refresh document");
            return;
        }

        Logger.debug("Replacing document at " + index);
        // update document list
        documents.setDocument(index, newDoc);

        // update tree view
        treeView.replaceNode(oldDoc, newDoc);

        // update table view
        tableView.reloadWith(newDoc);

        // update json view
        if (isJsonViewShown()) {
            // Only a visible JSON view is reloaded here; a hidden one is brought up to date by
            // showJsonView.
            jsonView.reloadDocuments(documents, newDoc);
        }
    }


    public void refreshItem(Field2 field) {
        // Redraws the field in the tree and the table; the JSON view is not touched.
        treeView.updateNode(field);
        tableView.refreshItem(field);
    }


    public void updateItem(Field2 field, ChangeKind changeKind) {
        // Unlike refreshItem, this passes the kind of change to the table view together with the
        // field.
        treeView.refreshNode(field);
        tableView.onChange(field, changeKind);
    }


    public void deleteDocument(DocumentNode doc) {
        // doc may be null; the JSON view then reloads the list without revealing any document.
        treeView.refreshAndSelect(doc);
        tableView.selectDocument(doc);
        if (isJsonViewShown()) {
            jsonView.loadDocuments(documents, true);
            if (doc != null) {
                jsonView.revealDocument(doc);
            }
        }
    }


    /**
     * Only the tree and table can answer; with the JSON view on top this yields null, and
     * getSelectedValue handles that case itself.
     */
    public Field2 getSelectedDocument() {
        if (isTreeViewShown()) {
            return treeView.getSelectedNode();
        } else if (isTableViewShown()) {
            return tableView.getSelectedValue();
        }
        return null;
    }


    /**
     * Each view answers with its own list; the JSON view returns its emptyDocumentList, and when
     * no view is shown a new empty list is returned.
     */
    public List getSelectedDocuments() {
        if (isTreeViewShown()) {
            return treeView.getSelectedItems();
        } else if (isTableViewShown()) {
            return tableView.getSelectedList();
        } else if (isJsonViewShown()) {
            return jsonView.emptyDocumentList();
        }
        return new ArrayList<>();
    }


    public Field2 getSelectedNode() {
        if (isTreeViewShown()) {
            return treeView.getSelectedNode();
        } else if (isTableViewShown()) {
            return tableView.getSelectedItem();
        } else if (isJsonViewShown()) {
            return jsonView.getDocumentAtCaret();
        }
        return null;
    }


    /**
     * With the JSON view on top, the document at the caret is returned; otherwise this returns
     * getDocument of the selected field, or null when nothing is selected.
     */
    public DocumentNode getSelectedValue() {
        if (isJsonViewShown()) {
            return jsonView.getDocumentAtCaret();
        }
        Field2 item = getSelectedDocument();
        if (item != null) {
            return item.getDocument();
        }
        return null;
    }


    public List getSelectedEntries() {
        if (isTreeViewShown()) {
            return treeView.getSelectedDocuments();
        } else if (isTableViewShown()) {
            return tableView.getSelectedDocuments();
        } else if (isJsonViewShown()) {
            return jsonView.getSelectedDocuments();
        }
        return new ArrayList<>();
    }


    public List getSelectedKeys() {
        if (isTreeViewShown()) {
            return treeView.getSelectedNodes();
        } else if (isTableViewShown()) {
            return tableView.getSelectedElements();
        } else if (isJsonViewShown()) {
            return jsonView.getSelectedDocumentList();
        }
        return new ArrayList<>();
    }


    public int getSelectionCount() {
        if (isTreeViewShown()) {
            return treeView.getSelectionCount();
        } else if (isTableViewShown()) {
            return tableView.getSelectionCount();
        } else if (isJsonViewShown()) {
            return jsonView.getSelectionCount();
        }
        return 0;
    }


    /**
     * When no view is shown, a permissions object built from the controller alone is returned.
     */
    public DocumentPermissions getSelectionState() {
        if (isTreeViewShown()) {
            return treeView.getSelectedNodePermissions();
        } else if (isTableViewShown()) {
            return tableView.computeMenuState();
        } else if (isJsonViewShown()) {
            return jsonView.getEditState();
        }
        return new DocumentPermissions(controller);
    }


    public void selectItem(Field2 field) {
        if (isTreeViewShown()) {
            treeView.selectNode(field);
        } else if (isTableViewShown()) {
            tableView.selectItem(field);
        }
    }


    /**
     * Only the tree uses the path list; the other views fall back to selecting the field alone,
     * which does nothing in the JSON view.
     */
    public void selectPath(Field2 field, List list) {
        if (isTreeViewShown()) {
            treeView.selectPath(field, list);
        } else {
            selectItem(field);
        }
    }


    public void setTitle(String title) {
        tableView.setTitle(title);
    }


    /**
     * True only when all three views report ready, not just the visible one.
     */
    public boolean isReady() {
        return treeView.isReady() && tableView.isReady() && jsonView.isReady();
    }


    public void focus() {
        if (isTreeViewShown()) {
            // setFocus is skipped when the tree or editor already has focus; the table is focused
            // every time.
            if (!SwtUtils.hasFocus(treeView.getTree())) {
                treeView.getTree().setFocus();
            }
        } else if (isTableViewShown()) {
            tableView.getTable().setFocus();
        } else if (isJsonViewShown()) {
            if (!SwtUtils.hasFocus(jsonView.getEditor())) {
                jsonView.getEditor().setFocus();
            }
        }
    }

    // ---- the same operations under the names the views use

    public DocumentList getResults() {
        return getDocuments();
    }

    public DocumentList getDocumentList() {
        return getDocuments();
    }

    public void setResults(DocumentList documentList) {
        setDocuments(documentList);
    }

    /**
     * A filtered list replaces the shown documents exactly as setDocuments does.
     */
    public void setFilter(DocumentList documentList) {
        setDocuments(documentList);
    }

    /** Shows the list again after a document was added or removed, and selects that document. */
    public void documentListChanged(DocumentNode document) {
        // There is nothing to redisplay before the first setDocuments.
        if (documents == null) {
            return;
        }
        // Reruns setDocuments with the same list object, so the tree root, the table and a visible
        // JSON view are rebuilt after the list changed in place.
        setDocuments(documents);
        // Selection is attempted only while the document is still in the list, so a removed
        // document is not selected.
        if (document != null && documents.indexOf(document) >= 0) {
            selectItem(document);
        }
    }

    public void setCollectionName(String name) {
        setTitle(name);
    }

    /**
     * getPermissions, createPermissions and getDocumentPermissions all compute the state of the
     * current selection on each call.
     */
    public DocumentPermissions getPermissions() {
        return getSelectionState();
    }

    public DocumentPermissions createPermissions() {
        return getSelectionState();
    }

    public DocumentPermissions getDocumentPermissions() {
        return getSelectionState();
    }

    /** The control of the visible view that carries the context menu. */
    public Control getMenuOwner() {
        // The JSON view is never returned: while it is on top, the tree control is still given as
        // the menu owner.
        if (isTableViewShown()) {
            return tableView.getTable();
        }
        return treeView.getTree();
    }

    public DocumentTreeComposite getTreeController() {
        return treeView;
    }

    public DocumentTreeComposite getTreePanel() {
        return treeView;
    }

    public TreeEditor getTableController() {
        return tableView;
    }

    public TreeEditor getTreeEditor() {
        return tableView;
    }

    public TreeEditor getTablePanel() {
        return tableView;
    }

    public boolean isTreeView() {
        return isTreeViewShown();
    }

    public boolean isTableView() {
        return isTableViewShown();
    }

    public boolean isJsonView() {
        return isJsonViewShown();
    }

    public void setTreeView() {
        showTreeView();
    }

    public void setTableView() {
        showTableView();
    }

    public void setJsonView() {
        showJsonView();
    }

    public void showTree() {
        showTreeView();
    }

    public void showTable() {
        showTableView();
    }

    public void showJson() {
        showJsonView();
    }

    public Field2 getSelectedField() {
        // In the table view the selected field is the focused cell, not the row's document.
        return isTableViewShown() ? tableView.getSelectedValue() : getSelectedNode();
    }

    /**
     * Unlike getSelectedField, the table view answers here with its selected item rather than its
     * selected value.
     */
    public Field2 getFocusedField() {
        return getSelectedNode();
    }

    /** The documents of the selection, e.g. for exporting the selected documents. */
    public List getItems() {
        // Delegates to getSelectedEntries, not to getSelectedDocuments, whose per-view results
        // differ.
        return getSelectedEntries();
    }

    public List getSelectedItems() {
        // getSelectedItems and getSelectedFields both return getSelectedKeys, the per-view node
        // selection.
        return getSelectedKeys();
    }

    public List getSelectedFields() {
        return getSelectedKeys();
    }

    public void selectNode(Field2 field) {
        selectItem(field);
    }

    /** Selects the field at the dotted path in the document, or the document itself. */
    public void selectField(DocumentNode document, String path) {
        // When findNode returns null, the document itself is selected instead.
        Field2 field = document.findNode(path, 0);
        selectItem(field != null ? field : document);
    }

    public void refreshField(Field2 field) {
        // refreshField and updateField both map to refreshItem; the variants that take a change
        // kind are notifyChange and applyChange.
        refreshItem(field);
    }

    public void updateField(Field2 field) {
        refreshItem(field);
    }

    public void notifyChange(Field2 field, ChangeKind changeKind) {
        updateItem(field, changeKind);
    }

    public void applyChange(Field2 field, ChangeKind changeKind) {
        updateItem(field, changeKind);
    }

    public void removeDocument(DocumentNode document) {
        deleteDocument(document);
    }

    public void addFocusAdapter(FocusListener listener) {
        // All four focus aliases go through setFocusListener, so configure must already have run.
        setFocusListener(listener);
    }

    public void attachFocusAdapter(FocusListener listener) {
        setFocusListener(listener);
    }

    public void setFocusAdapter(FocusListener listener) {
        setFocusListener(listener);
    }

    public void setComboFocusAdapter(FocusListener listener) {
        setFocusListener(listener);
    }
}
