/*
 * Shows a caller-supplied list of documents in the shared documents-view UI, with paging, copy
 * menus and optional export, but no editing. setDocuments wraps the list in a QueryResult and
 * sends it through onDocumentShown, which clears the query context, lets the superclass render,
 * expands a lone document and gives focus once to a pending control. A skip-to-last toolbar button
 * is added, and its enabled state is recomputed from isEOF after navigation changes and page
 * loads. exportDocuments passes the same list to an ExportAction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

public class DocumentListView extends AbstractDocumentsView implements Exportable {
    /**
     * Control focused after the next documents are shown; onDocumentShown clears it after
     * focusing, so each setFocusControl call takes effect at most once.
     */
    protected Control focusControl = null;
    /**
     * List last given to setDocuments, read by the export suppliers when they run; while it is
     * empty, exportDocuments warns and returns false.
     */
    protected List documents = new ArrayList();
    private final ConnectionManager3 settings;
    /**
     * When true, buildMenuItems adds a separator and an Export Documents item whatever the
     * permissions allow.
     */
    protected boolean exportEnabled = false;
    /**
     * Source label for exports; if still empty at export time it gets a fixed default, which then
     * stays in the field.
     */
    private String sourceDescription = "";

    public void setExportEnabled(boolean b) {
        this.exportEnabled = b;
    }

    public void setSourceDescription(String s) {
        this.sourceDescription = s;
    }

    /**
     * Builds the paging bar first, then creates resultController so that it fills and grabs its
     * grid cell, and configures it from executionContext and AppSettings before the view mode,
     * tree listeners and header are set up.
     */
    public DocumentListView(Composite composite, ActionFactory actionFactory, ExecutionContext executionContext, boolean enabled) {
        super(composite, 0, actionFactory);
        this.settings = actionFactory.getConnectionManager();
        this.operationStarter = actionFactory.getTaskManager();
        this.pageSize = AppSettings.getInstance().getInitialPageSize();

        this.setLayout(GridLayoutBuilder.empty().setMargins(0, 0).setSpacing(0, 0).setMarginsAll(0, 0, 0, 0).create());

        buildPagingBar(this, enabled);

        this.resultController = new ResultController(this, this, this.jsonFormatter, null, actionFactory.getMenuActions());
        this.resultController.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setSpan(1, 1).setGrab(true, true).create());
        this.resultController.configure(true, executionContext, AppSettings.getInstance().isSortKeysAlphabetically(), AppSettings.getInstance().getJsonFormat());
        this.resultController.attachFocusAdapter(this.comboFocusAdapter);
        selectViewMode(executionContext);
        this.attachTreeListeners();

        this.createHeader(this);
    }

    private ToolItem skipToLastItem;

    /**
     * Adds a push-style skip-to-last item after the superclass's toolbar items; its listener
     * computes the start of the last page from documentBuffer and pageSize.
     */
    @Override
    protected void buildPagingBar(Composite composite, boolean enabled) {
        super.buildPagingBar(composite, enabled);

        this.skipToLastItem = new ToolItem(this.toolBar, 8);
        this.skipToLastItem.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/ff_tz.png"));
        this.skipToLastItem.setToolTipText("Skip to last page");
        this.skipToLastItem.addSelectionListener(new GoToLastPageListener(this));
        this.skipToLastItem.setEnabled(enabled);
    }

    /**
     * Skip-to-last is enabled only if navigation is enabled and isEOF() is false; for example,
     * enabled=true with EOF reached leaves it disabled.
     */
    @Override
    public void setNavigationEnabled(boolean enabled) {
        super.setNavigationEnabled(enabled);

        if (!SwtUtils.isDisposed(this.skipToLastItem)) {
            this.skipToLastItem.setEnabled(enabled && !this.isEOF());
        }
    }

    /**
     * Replaces the shown list and displays it without running a query: the QueryResult gets this
     * view's collection and the docs, and it is shown with fromMemory set to true.
     */
    public void setDocuments(List docs) {
        this.documents = docs;

        QueryResult result = new QueryResult();
        result.setCollection(this.collection);
        // Batch and initial counts are zero because nothing is fetched; the list size goes into
        // the document count field.
        result.setBatchSize(0);
        result.setInitialCount(0);
        result.setDocumentCount(docs.size());
        // The time the query took (set by the caller before the documents) is shown as elapsed.
        result.setTimeout(this.queryDuration);
        result.getResults().setAll(docs);
        this.onDocumentShown(result, true);
    }

    /**
     * With getAllowTag the menu gets four copy items; otherwise getAllowMove gives two, and with
     * neither only export can be added. The accelerators add SWT.ALT (65536) or SWT.SHIFT (131072)
     * to MOD1 plus key 67, so the chords differ.
     */
    @Override
    protected void buildMenuItems(Menu menu, DocumentPermissions permissions) {
        if (permissions.getAllowTag()) {
            MenuItem copyValueAsTextItem = new ActionMenuItem(menu, 8);
            copyValueAsTextItem.setText("Copy Value As Text");
            copyValueAsTextItem.setAccelerator(SWT.MOD1 + 67);
            copyValueAsTextItem.setImage(this.copyImage);
            copyValueAsTextItem.addSelectionListener(new CopyValueAsTextListener2(this));

            MenuItem copyValueItem = new ActionMenuItem(menu, 8);
            copyValueItem.setText("Copy Value");
            // Shift+Alt+C
            copyValueItem.setAccelerator(196675);
            copyValueItem.setImage(this.blankImage);
            copyValueItem.addSelectionListener(new CopyValueMenuListener(this));

            MenuItem copyFieldItem = new ActionMenuItem(menu, 8);
            copyFieldItem.setText("Copy Field");
            copyFieldItem.setAccelerator(SWT.MOD1 + 65536 + 67);
            copyFieldItem.setImage(this.blankImage);
            copyFieldItem.addSelectionListener(new FieldSelectAdapterA(this));

            MenuItem copyDocumentItem = new ActionMenuItem(menu, 8);
            copyDocumentItem.setText("Copy Document");
            copyDocumentItem.setAccelerator(SWT.MOD1 + 131072 + 67);
            copyDocumentItem.setImage(this.copyMultipleImage);
            copyDocumentItem.addSelectionListener(new CopyDocumentSelectAdapter(this));
        } else if (permissions.getAllowMove()) {
            MenuItem copySelectedItemsItem = new ActionMenuItem(menu, 8);
            copySelectedItemsItem.setText("Copy Selected Items");
            copySelectedItemsItem.setAccelerator(SWT.MOD1 + 67);
            copySelectedItemsItem.setImage(this.copyImage);
            copySelectedItemsItem.addSelectionListener(new FieldSelectAdapterB(this));

            MenuItem copySelectedDocumentsItem = new ActionMenuItem(menu, 8);
            copySelectedDocumentsItem.setText("Copy Selected Documents");
            copySelectedDocumentsItem.setAccelerator(SWT.MOD1 + 131072 + 67);
            copySelectedDocumentsItem.setImage(this.copyMultipleImage);
            copySelectedDocumentsItem.addSelectionListener(new CopyDocumentSelectAdapterB(this));
        }

        if (this.exportEnabled) {
            new MenuItem(menu, 2);
            MenuItem exportItem = new ActionMenuItem(menu, 8);
            exportItem.setText("Export Documents");
            exportItem.setImage(this.blankImage);
            exportItem.addSelectionListener(new ExportDocumentsListener(this));
        }
    }

    /**
     * Returns false without exporting when the list is empty; otherwise returns
     * ExportAction.execute()'s result.
     */
    @Override
    public boolean exportDocuments() {
        if (this.sourceDescription.isEmpty()) {
            this.sourceDescription = "Aggregation pipeline results";
        }

        if (this.documents.isEmpty()) {
            Dialogs.openInformation(this.getShell(), "Warning", "No documents to export.");
            return false;
        } else {
            // The document suppliers read this.documents when called, but the label is formatted
            // once, here, because a bound method reference evaluates its receiver immediately; the
            // excluded supplier takes at most the first 50 documents, so 120 documents give 50.
            return (new ExportAction(this, this.documentOps, this.operationStarter))
                    .setFieldsSupplier(() -> settings)
                    .setSourceLabel(String.format("Source: %s", this.sourceDescription)::toString)
                    .setNoSource(true).setIncludeHeader(true)
                    .setExcludedSupplier(() -> (List) this.documents.stream().limit(50L).collect(Collectors.toList()))
                    .setDocumentsSource(() -> this.documents, null)
                    .setStreaming(false)
                    .setItems(this.resultController::getItems, this.resultController::getSelectionCount)
                    .setModeListener((Consumer<ExportSource>) this::onChange)
                    .setOutputSupplier(viewContext::getSchemaScanner)
                    .execute();
        }
    }

    /** The document operations this view runs its queries through. */
    public DocsViewController getOperations() {
        return this.documentOps;
    }

    public void setFocusControl(Control control) {
        this.focusControl = control;
    }

    /**
     * Clears the view's context and the result's key before the superclass renders, so the shown
     * result is detached from any QueryFetch.
     */
    @Override
    public void onDocumentShown(QueryResult queryResult, boolean fromMemory) {
        this.setContext((QueryFetch) null);
        queryResult.setKey((QueryFetch) null);

        super.onDocumentShown(queryResult, fromMemory);

        // A single document is expanded so its fields are visible at once; with zero or several
        // results the expansion is left as the superclass set it.
        if (queryResult.getResults().size() == 1) {
            this.resultController.getTreeController().getTreeViewer().setExpandedState(queryResult.getResults().getFirstNode(), true);
        }

        // A disposed control is neither focused nor cleared.
        if (this.focusControl != null && !this.focusControl.isDisposed()) {
            this.focusControl.setFocus();
            this.focusControl = null;
        }
    }

    /**
     * This and the following overrides have empty bodies, so edit, insert, delete, rename, paste
     * and selection-change requests do nothing here; for example, ShowTreeListener's
     * deleteDocument call has no effect on this view.
     */
    @Override
    public void updateDocuments(boolean xError) {
    }

    @Override
    public void removeDocuments(boolean xError) {
    }

    @Override
    public void insertFieldWithValue(Field2 key, List elements, int id, String name, BsonType type, Object data, DocumentScope context) {
    }

    @Override
    public void renameField(Field2 oldKey, String newKey) {
    }

    @Override
    public void setFieldValue(Field2 key, BsonType type, Object data) {
    }

    @Override
    public void refreshSelectedDocument() {
    }

    @Override
    public void onEditFinished() {
    }

    @Override
    public void insertDocument() {
    }

    @Override
    public void deleteDocument() {
    }

    @Override
    public void addField() {
    }

    @Override
    public void renameSelectedField() {
    }

    @Override
    public void removeSelected() {
    }

    @Override
    public void removeSelectedItems() {
    }

    @Override
    public void pasteDocuments() {
    }

    @Override
    public void editValue() {
    }

    @Override
    public void editDocument() {
    }

    @Override
    public void addNestedField() {
    }

    @Override
    public void addElement() {
    }

    @Override
    public void addTableColumn() {
    }

    @Override
    public void selectionChanged() {
    }

    /**
     * Loads through the superclass, then enables skip-to-last only if isEOF() is false, and
     * returns the superclass's index unchanged.
     */
    @Override
    protected int loadPage(int pageDirection, int pageDelta) {
        int index = super.loadPage(pageDirection, pageDelta);

        if (!SwtUtils.isDisposed(this.skipToLastItem)) {
            this.skipToLastItem.setEnabled(!this.isEOF());
        }

        return index;
    }
}
